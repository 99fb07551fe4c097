/*
 * Binds a list of album beans to a ListView, drawing each album row with its text, image, like and
 * dislike buttons and a details button, plus a loading footer row while more results remain. A
 * like or dislike tap is stored in positionMap and posted off the UI thread by AlbumsRecordEvent.
 * A "Show More" tap runs LoadAlbumsAdapter, which fetches the first page for that album's id,
 * drops albums the profile disliked, and installs a new AlbumsAdapter with a scroll listener that
 * runs loadMoreResultAdapter to append pages from indexCount. Each fetch posts a delayed
 * NETWORK_FAILURE message that AlbumsLoadHandler uses to cancel a still-running load and offer a
 * retry, and loadingFlag tells the retry which load to repeat.
 */
package com.cs.scout.albums.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.activities.Albums;
import com.cs.scout.albums.activities.AlbumsDetails;
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumsAdapter extends BaseAdapter implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	private List<RoviMusicBean> musicList;
	/**
	 * Static, so every adapter instance shares it; it is the offset the next page is requested
	 * from and counts fetched albums before disliked ones are removed.
	 */
	private static int indexCount;
	private LayoutInflater mInflater;
	private boolean hasMoreResults = Boolean.FALSE;
	private boolean loadingMoreResult;
	public Activity activity;
	private AlbumsAdapter albumsAdapter;
	private AlbumsLoadHandler albumsLoadHandler;
	private ProgressDialog pbarDialog;
	private TextView noRecords;
	private String selMusicId;
	private ImageLoader imageLoader;
	private Button likeButton;
	private Button disLikeButton;
	/**
	 * Maps a row position to the vote ("like" or "dislike") cast on it through this adapter; a
	 * position with an entry ignores later button taps.
	 */
	private HashMap positionMap = new HashMap();
	private String albumTitle;
	public SharedPrefrences pref = new SharedPrefrences();
	private loadMoreResultAdapter loadNextSet;
	private String likeOrDislike;
	private Typeface gRnMedium;
	private Typeface gRnBook;
	private LoadAlbumsAdapter loadFirstTime;
	/**
	 * Set from a tapped row's tag and read by the next first-page load, which clears it and copies
	 * it to pagedSimilarId for the paging requests.
	 */
	private String similarAppId = null;
	private String pagedSimilarId = null;
	private ListView listView;
	private String pos;
	final int NETWORK_FAILURE = 1;
	
	// Flag indicating the flow of the control
	private int loadingFlag = 0;

	public boolean isHasMoreResults() {
		return hasMoreResults;
	}

	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}

	public AlbumsAdapter(Activity context, List<RoviMusicBean> mList,
			ListView listView) {

		activity = context;
		imageLoader = ImageLoader.getIMAGELOADER(activity);
		albumsLoadHandler = new AlbumsLoadHandler();
		this.listView = listView;

		this.musicList = mList;
		noRecords = (TextView) activity.findViewById(R.id.TextNoResults_albums_main);
		gRnMedium = Typeface.createFromAsset(context.getAssets(), "gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(context.getAssets(),
				"gothamnarrowbook.ttf");
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// one row more for the loading row while more results exist
		return musicList.size() + (hasMoreResults ? 1 : 0);
	}

	@Override
	public RoviMusicBean getItem(int pos) {
		return musicList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void update(int[] contactCount) {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Overwritten on every bind, so it holds the most recently bound position and is only used
		// in log output.
		pos = position + "";
		HashMap<String, Object> actPosValue = new HashMap<String, Object>();
		// While more results remain, the position after the last album shows the footer. With 20
		// items, position 20 shows the footer.
		if (hasMoreResults && position == getCount() - 1) {
			// The footer is inflated fresh each time and tagged, so a recycled view carrying this
			// tag can be recognised as not being an album row.
			vi = mInflater.inflate(R.layout.more_result_row, null);
			vi.setTag("moreresults");

			TextView loadingText = (TextView) vi.findViewById(R.id.TextViewProgressBarLogin);
			loadingText.setGravity(Gravity.CENTER);
			loadingText.setText(activity.getResources().getString(R.string.TextViewProgressBarLogin));
		} else {
			// A recycled footer has none of the album row's views, so it is replaced by a newly
			// inflated album row rather than reused.
			if (vi == null || (vi != null && vi.getTag() != null && vi.getTag().equals("moreresults")))
				vi = mInflater.inflate(R.layout.albums_page_row, null);

			// TextViews
			TextView mMenuOption = (TextView) vi.findViewById(R.id.row_header);
			TextView mCount = (TextView) vi.findViewById(R.id.description_text);
			ImageView img = (ImageView) vi.findViewById(R.id.row_icon);

			// These fields are reassigned on each bind and so refer to the buttons of the last row
			// drawn; the click handler works from the tapped view instead.
			likeButton = (Button) vi.findViewById(R.id.likebtn);
			disLikeButton = (Button) vi.findViewById(R.id.dislikebtn);
			TextView mArtistName = (TextView) vi.findViewById(R.id.artist_name);
			final TextView showSimilar = (TextView) vi
					.findViewById(R.id.album_load_text);
			TextView mReleaseYr = (TextView) vi
					.findViewById(R.id.release_year);
			Button mDetailsButton = (Button) vi
					.findViewById(R.id.albums_details_btn);

			mMenuOption.setTypeface(gRnMedium);
			mArtistName.setTypeface(gRnBook);
			final RoviMusicBean roviMusicBean = getItem(position);

			mMenuOption.setText(roviMusicBean.getmovieTitle());
			// Longer titles get smaller text: a 30 character title falls in the 29 to 56 range and
			// is drawn at size 12, a 60 character one at size 10.
			if (roviMusicBean.getmovieTitle().length() > 56) {

				mMenuOption.setTextSize(10);
			} else if (roviMusicBean.getmovieTitle().length() > 28
					&& roviMusicBean.getmovieTitle().length() <= 56) {
				mMenuOption.setTextSize(12);

			} else {
				mMenuOption.setTextSize(20);

			}

			if (roviMusicBean.getHeadlineReviewComments() != null) {
				// A 100 character review is cut to its first 85 characters followed by "...", so
				// the row text is 88 characters long.
				if (roviMusicBean.getHeadlineReviewComments().length() > 85) {
					mCount.setText(roviMusicBean.getHeadlineReviewComments().substring(0, 85) + "...");
				} else {
					mCount.setText(roviMusicBean.getHeadlineReviewComments());
				}
			} else {
				mCount.setText("");
			}
			mArtistName.setText(roviMusicBean.getPrimaryArtists());

			showSimilar.setText("Show More " + roviMusicBean.getGenre());
			// "1999-05-01" shows as "1999". A shorter value is shown as it is, a missing one as "".
			mReleaseYr.setText(GeneralUtilities.releaseYear(roviMusicBean.getReleaseYear()));
			if (roviMusicBean.getURL() == null) // Image not present
			{
				img.setImageResource(R.drawable.ratinglargestarfull);
			} else // Image exists
			{
				// The URL is set as the image view's tag before loading, so the tag records which
				// URL this recycled view is meant to show.
				img.setTag(roviMusicBean.getURL());
				imageLoader.displayImage(roviMusicBean.getURL(), activity, img);
			}

			// Each button carries its action and row position in its tag; onClick reads both back
			// to find the album and the kind of vote.
			actPosValue.put("action", "likemusic");
			actPosValue.put("position", position);
			likeButton.setTag(actPosValue);
			likeButton.setBackgroundResource(R.drawable.thumbup);
			likeButton.setOnClickListener(this);

			HashMap<String, Object> actPosValue1 = new HashMap<String, Object>();
			actPosValue1.put("action", "dislikemusic");
			actPosValue1.put("position", position);
			disLikeButton.setTag(actPosValue1);
			disLikeButton.setBackgroundResource(R.drawable.thumbdown);
			disLikeButton.setOnClickListener(this);

			
				mDetailsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent i = new Intent(activity,
								AlbumsDetails.class);
						i.putExtra("artistdetail", roviMusicBean);
						activity.startActivity(i);
					}
				});
			

			Log.e("AlbumsAdapter.java", "title----"
					+ roviMusicBean.getmovieTitle());
			Log.e("AlbumsAdapter.java", "position----" + pos);
			vi.getParent();

			Log.e("AlbumsAdapter.java", "ID----" + roviMusicBean.getId());
			// The album id is kept in the tag so the click listener reads the id of the row the
			// view is bound to at tap time.
			showSimilar.setTag(roviMusicBean.getId());
			showSimilar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					FlurryManager.recordEvent(activity,FlurryManager.showSimilarMusic);
					similarAppId = showSimilar.getTag().toString();
					loadFirstTime = new LoadAlbumsAdapter();
					loadFirstTime.execute();

				}
			});

			String profileID = null;

			// The profile id comes from the logged-in or the non-logged-in key, whichever flag is
			// set; with neither set it stays null and the preference keys below begin with "null".
			if (pref.readBooleanPreferences(activity, "shLogin", "LoggedIn",
					false)) {
				profileID = pref.readStringPreferences(activity, "shLogin",
						"LoginProfileID", null);
			} else if (pref.readBooleanPreferences(activity, "shLogin",
					"NonLoggedIn", false)) {
				SharedPrefrences nonLoginpref = new SharedPrefrences();
				profileID = nonLoginpref.readStringPreferences(activity,
						"shLogin", "NonLoginProfileID", null);
			}

			String albmTitle = roviMusicBean.getmovieTitle();
			// Votes are stored under the profile id joined to the album title, so the same title
			// shows the same vote for that profile on every row and every load.
			String selectLike = pref.readStringPreferences(activity,
					"likeAlbum", profileID + albmTitle, null);

			if (selectLike != null && selectLike.equalsIgnoreCase("like")) {
				likeButton.setBackgroundResource(R.drawable.likebuttonon);
				likeButton.setClickable(false);
			}

			String selectDislike = pref.readStringPreferences(activity,
					"disLikeAlbum", profileID + albmTitle, null);

			// A stored dislike is checked after the like and resets the like button's image, so
			// when both are stored the row shows the dislike.
			if (selectDislike != null
					&& selectDislike.equalsIgnoreCase("dislike")) {
				likeButton.setBackgroundResource(R.drawable.thumbup);
				disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);

				disLikeButton.setClickable(false);
			}

		}

		return vi;
	}

	/*
	 * This method is used for posting the like or dislike information to the
	 * server
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the like and dislike buttons carry a HashMap tag; any other view reaching this
		// listener is logged and ignored.
		if (v.getTag() instanceof HashMap) {
			HashMap itemPositon = (HashMap) v.getTag();

			RoviMusicBean roviMusicBean = (RoviMusicBean) musicList
					.get((Integer) itemPositon.get("position"));
			selMusicId = roviMusicBean.getId();
			likeOrDislike = null;

			String votedAs = (String) positionMap.get(itemPositon
					.get("position"));

			albumTitle = musicList.get(
					(Integer) itemPositon.get("position")).getmovieTitle();

			String action = (String) itemPositon.get("action");

			// A position that already holds a vote in positionMap is skipped entirely, so a second
			// tap on either button of that row posts nothing.
			if (votedAs == null) {


				if (action == "likemusic") {
					likeOrDislike = "like";
					v.setBackgroundResource(R.drawable.likebuttonon);

					v.setClickable(false);
					positionMap.put(itemPositon.get("position"), likeOrDislike);
					
					Log.e("AlbumsAdapter.java", "position after setting----" + pos);
					
					
				} else if (action == "dislikemusic") {
					likeOrDislike = "dislike";
					v.setBackgroundResource(R.drawable.dislikebuttonon);

					v.setClickable(false);
					positionMap.put(itemPositon.get("position"), likeOrDislike);
					
				}

				// The task takes selMusicId, likeOrDislike and albumTitle when it is created, so
				// it posts the values this tap set.
				new AlbumsRecordEvent().execute();
			}

			

		} else {
			Log.e("Load Albums","unable to find the List position in Album list");
		}
	}


	/**
	 * Returns a new list with every album whose stored vote for the current profile is "dislike"
	 * (case ignored) left out; a null or empty input gives an empty list. For example 20 albums
	 * with 3 disliked return 17.
	 */
	private static List<RoviMusicBean> removeDislikes(List<RoviMusicBean> freshList,
			Context context_para) {
		SharedPrefrences pref = new SharedPrefrences();
		RoviMusicBean roviMusicBean = new RoviMusicBean();
		String profileID = null;
		ArrayList musicListArr = new ArrayList();

		// The profile id is resolved the same way as in getView so the lookup keys match those the
		// vote was stored under.
		if (pref.readBooleanPreferences(context_para, "shLogin", "LoggedIn",
				false)) {
			profileID = pref.readStringPreferences(context_para, "shLogin",
					"LoginProfileID", null);
		} else if (pref.readBooleanPreferences(context_para, "shLogin",
				"NonLoggedIn", false)) {
			SharedPrefrences nonLoginpref = new SharedPrefrences();
			profileID = nonLoginpref.readStringPreferences(context_para, "shLogin",
					"NonLoginProfileID", null);
		}
		if (freshList != null && !freshList.isEmpty()) {

			for (int itemPositon = 0; itemPositon < freshList.size(); itemPositon++) {
				roviMusicBean = (RoviMusicBean) freshList
						.get(itemPositon);

				String albmTitle = roviMusicBean.getmovieTitle();
				String selectDislike = pref.readStringPreferences(context_para,
						"disLikeAlbum", profileID + albmTitle, null);

				if (selectDislike != null
						&& selectDislike.equalsIgnoreCase("dislike")) {

				} else {
					musicListArr.add(roviMusicBean);
				}

			}
			return musicListArr;
		}
		return musicListArr;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

	}

	/**
	 * Posts one vote to the server through AlbumsProvider.likeMusic; the result code is kept in
	 * responseCode.
	 */
	private class AlbumsRecordEvent extends AsyncTask<Void, Void, Void> {
		private int responseCode;
		/**
		 * Field initialisers run when the task is constructed, copying the outer fields at that
		 * moment so a later tap cannot change what this task posts.
		 */
		private final String musicId = selMusicId;
		private final String vote = likeOrDislike;
		private final String title = albumTitle;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			AlbumsProvider albumsProvider = new AlbumsProvider();

			if (title != null) {
				responseCode = albumsProvider.likeMusic(activity, musicId,
						vote, title);
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Fetches and shows the first page of albums, replacing the ListView's adapter with a new
	 * AlbumsAdapter built over the filtered list.
	 */
	private class LoadAlbumsAdapter extends AsyncTask<Void, Void, Void> {
		HashMap response;
		AlbumsProvider albumsProvider = new AlbumsProvider();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Flag 1 tells a later Retry in errorPopup to repeat the first-page load rather than a
			// page fetch.
			loadingFlag = 1;
			listView.setVisibility(View.INVISIBLE);
			// When the activity is hosted inside a parent activity, the dialog is attached to the
			// parent.
			pbarDialog = new ProgressDialog((activity.getParent() == null) ? activity : activity.getParent());
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Arms a 30 second timeout; onPostExecute removes the message, so the handler only
			// reacts when the fetch runs longer than that.
			albumsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);
			if (similarAppId != null) {
				response = albumsProvider.musicListProvider(activity, 0, false,
						similarAppId, null);
				// The genre ID is cleared after one use, so the next first-page load is
				// unfiltered; later pages go on with the same album's similar list.
				pagedSimilarId = similarAppId;
				similarAppId = null;
			}

			else
				response = albumsProvider.musicListProvider(activity, 0, false, null, null);

			return null;
		}

		@Override
		protected void onPostExecute(Void arg0) {

			try{
			// Any exception here, for example from a null response map, lands in the catch and
			// shows the network error dialog instead of the list.
			musicList = albumsProvider.parseMusicDetails(false, 0, activity,
					(String) response.get("response"),
					(Boolean) response.get("validProfile"));
			// The count is taken before removeDislikes, so the next page starts after every album
			// the server returned: 20 fetched with 3 disliked leaves 17 rows and an offset of 20.
			indexCount = musicList.size();
			musicList=removeDislikes(musicList,activity);
			
			if (musicList != null) {
				hasMoreResults = albumsProvider.isLastSetOfResult();

				// The new adapter shares this same list object, so pages appended to musicList
				// later appear in it after notifyDataSetChanged.
				albumsAdapter = new AlbumsAdapter(activity, musicList,
						listView);
				albumsAdapter.setHasMoreResults(hasMoreResults);

				listView.invalidateViews();
				listView.setAdapter(albumsAdapter);
				listView.setVisibility(View.VISIBLE);
				if (noRecords != null) noRecords.setVisibility(View.GONE);
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Nothing to do
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						
						Log.e("AlbumsAdapter.java", "OnScroll called for AlbumsAdapter");



						// Fires when the last visible row reaches the end: with 20 albums plus the
						// footer (21 rows), 12 first visible and 9 visible gives 21 and requests
						// the next page.
						boolean loadMore = firstVisibleItem
								+ visibleItemCount >= totalItemCount;
						
						if (albumsAdapter.isHasMoreResults()
								) {
							// onScroll is called repeatedly while scrolling, so loadingMoreResult
							// keeps a second page fetch from starting before the first one
							// completes.
							if (loadMore && !loadingMoreResult) {
								loadingMoreResult = true;
								// Loading more results
								loadNextSet = new loadMoreResultAdapter();
								loadNextSet.execute();
							} else {
								System.gc();
							}
						}
					}
				});
			} else {
				noRecords.setVisibility(View.VISIBLE);
			}

			}
			catch(Exception e){
				errorPopup(activity,
						activity.getResources().getString(R.string.MSG_network_failure));
			}
			finally{
				// Runs on success and failure alike, so the progress dialog is always closed and
				// the pending timeout message is removed.
				pbarDialog.dismiss();
				albumsLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}

	/**
	 * Fetches the next page starting at indexCount, using pagedSimilarId from the last first-page
	 * load, and appends the kept albums to the shared list.
	 */
	private class loadMoreResultAdapter extends AsyncTask<Void, Void, Void> {
		List<RoviMusicBean> newMusicList;
		HashMap response;

		@Override
		protected void onPreExecute() {
			// Flag 2 makes a Retry from errorPopup repeat a page fetch.
			loadingFlag = 2;
		}

			
		AlbumsProvider albumsProvider = new AlbumsProvider();

		@Override
		protected Void doInBackground(Void... arg0) {
			albumsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);
			response = albumsProvider.musicListProvider(activity, indexCount,
					false, pagedSimilarId, null);
			return null;
		}
		
		

		@Override
		protected void onPostExecute(Void arg0) {

			try{
			newMusicList = albumsProvider.parseMusicDetails(false, indexCount, activity,
					((String) response.get("response")),
					(Boolean) response.get("validProfile"));
			Log.i("AlbumsAdapter","More,musiclistsize before removal "+newMusicList.size());
			// The offset advances by the fetched count before filtering, matching the first load,
			// so disliked albums are not requested again.
			indexCount = indexCount + newMusicList.size();
			newMusicList=removeDislikes(newMusicList,activity);
			Log.i("AlbumsAdapter","More,musiclistsize after removal "+newMusicList.size());
			
			if (newMusicList != null) {
				musicList.addAll(newMusicList);
			}
			
			hasMoreResults = albumsProvider.isLastSetOfResult(); // check for
																// the last set
																// of list

			loadingMoreResult = false;
			// The footer row and further scroll loads depend on this flag in the adapter installed
			// on the list.
			albumsAdapter.setHasMoreResults(hasMoreResults);

			albumsAdapter.notifyDataSetChanged();
			
			}
			catch(Exception e)
			{
				// Paging is released so that a later scroll can fetch again.
				loadingMoreResult = false;
			}
			finally{
				albumsLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}

	/*
	 * The below class is to handle the scenario of network failure and display
	 * the error message on the screen
	 */

	private class AlbumsLoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case NETWORK_FAILURE:

				// Only reacts when a load task is still running after 30 seconds; otherwise the
				// message is ignored.
				if (!(null == musicList && musicList.isEmpty())
						&& ((loadFirstTime != null
						&& loadFirstTime.getStatus() == AsyncTask.Status.RUNNING)
						|| (loadNextSet != null
						&& loadNextSet.getStatus() == AsyncTask.Status.RUNNING))) {

					// The first-page load is checked first, so its task is cancelled when it is
					// running, and the page fetch is only cancelled otherwise.
					if (loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) {
						loadFirstTime.cancel(true);
					}

					else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING) {
						loadNextSet.cancel(true);
					}
					pbarDialog.dismiss();
					errorPopup(
							activity,
							activity.getResources().getString(R.string.MSG_network_failure));
				}

				break;
			}
		}
	}

	/*
	 * This below method is used to show the  network error 
	 * 
	 */
	private void errorPopup(Context passedContext, String str) {

		try {
			// The dialog is only built for an Activity context; Retry casts that context to
			// Albums.
			if (passedContext instanceof Activity) {

				TextView txt = new TextView(passedContext);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(str);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
				new AlertDialog.Builder(passedContext)
						.setMessage(str)
						.setCancelable(false)
						.setPositiveButton(
								"Retry",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.dismiss();
										if(((Albums)passedContext).findViewById(R.id.apps_moreresult)!=null)
										{
											((Albums)passedContext).findViewById(R.id.apps_moreresult).setVisibility(View.VISIBLE);
										}

										// Retry repeats whichever load last started, based on
										// loadingFlag, and sets loadingMoreResult first for a page
										// fetch so scrolling cannot start a second one.
										if (loadingFlag == 1) {

											loadFirstTime = new LoadAlbumsAdapter();
											loadFirstTime.execute();
										} else {
											loadingMoreResult = true;
											loadNextSet = new loadMoreResultAdapter();
											loadNextSet.execute();
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.dismiss();
										// Clearing the paging flag lets the next scroll to the end
										// try the page fetch again.
										loadingMoreResult = false;
										listView.setVisibility(View.VISIBLE);
										// Set the List view to default position
										listView
												.setSelectionAfterHeaderView();
									}
								}).create().show();
			}
		} catch (Exception e) {
			// Any failure while building or showing the dialog is logged and otherwise ignored.
			Log.e("AlbumsAdapter", "Exception while displaying the network error popup");
		}
	}
}

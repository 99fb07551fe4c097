/*
 * Backs the TV series list: each series becomes a row with title, cast, release year, image, like
 * and dislike buttons and a details button, and a loading row is added at the end while more pages
 * exist. Pages are fetched by AsyncTasks through TVSeriesProvider. LoadTVSeries resets the static
 * offset, fetches the first page, builds a new adapter over the parsed list and installs a scroll
 * listener, and that listener starts loadMoreResult near the end of the list to append the next
 * page. Both paths drop series the current profile disliked, as stored in shared preferences and
 * removed by removeDislikes. Votes are kept per position in memory, drawn from preferences and
 * sent by RecordEvent, and load failures lead to a retry dialog from errorPopup.
 */
package com.cs.scout.tvseries.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.activities.Albums;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.tvseries.activities.TVSeriesDetails;
import com.cs.scout.tvseries.dataproviders.TVSeriesProvider;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * BaseAdapter to render contents for the TV series main page
 */
public class TVSeriesAdapter extends BaseAdapter implements OnClickListener,OnRatingBarChangeListener {

	/**
	 * Member declaration
	 */
	public Activity activity;
	private ImageLoader imageLoader;
	private List<RoviTVSeriesBean> tvSeriesList;
	/**
	 * Receives NETWORK_FAILURE messages; LoadTVSeries removes any pending ones once its results
	 * are handled.
	 */
	private TVSeriesLoadHandler tvseriesLoadHandler;
	private TextView noRecords;
	/**
	 * When true, getCount adds one loading row at the end, and the scroll listener reads the flag
	 * through tvSeriesAdapter to decide whether to fetch another page.
	 */
	private boolean hasMoreResults = Boolean.FALSE;
	private ListView listView;
	private static final String TAG = TVSeriesAdapter.class.getName();
	private LoadTVSeries loadFirstTime;
	/**
	 * Adapter built by LoadTVSeries over the freshly parsed list; loadMoreResult updates its flag
	 * and refreshes it, so it must exist before any next-page load finishes.
	 */
	private TVSeriesAdapter tvSeriesAdapter;
	private loadMoreResult loadNextSet;
	/**
	 * Stops a second page load from starting while one runs; it is set before execute and cleared
	 * in loadMoreResult.onPostExecute on success and on exception.
	 */
	private boolean loadingMoreResult;
	private ProgressDialog pbarDialog;
	/**
	 * Offset of the next page to request. Being static, it is shared by every instance of this
	 * adapter; LoadTVSeries resets it to 0.
	 */
	private static int indexCount;
	/**
	 * Series id whose similar series are listed; null requests the default list. A row's loading
	 * text sets it, and later pages reuse it.
	 */
	private String similarTvId = null;
	public SharedPrefrences pref = new SharedPrefrences();
	final int NETWORK_FAILURE = 1;
	/**
	 * Set to 1 when a first-page load fails, so errorPopup's Retry reruns the first load instead
	 * of the next page.
	 */
	private int loadingFlag;

	private Button likeButton;
	private Button disLikeButton;

	private Typeface gRnMedium;
	private Typeface gRnBook;

	private LayoutInflater mInflater;
	/**
	 * Votes made in this adapter, keyed by row position (Integer) with the value like or dislike;
	 * a position already present ignores further clicks.
	 */
	private HashMap positionMap = new HashMap();

	/**
	 * likeOrDislike, tvTitle and selTvId hold the vote from the last click; RecordEvent reads them
	 * in the background, so onClick sets them before starting it.
	 */
	private String likeOrDislike;
	private String tvTitle;
	private String selTvId;

	/**
	 * public Constructor for TVSeriesAdapter class
	 * @param activity
	 * @param tvList
	 */
	public TVSeriesAdapter(Activity activity,List<RoviTVSeriesBean> tvList,ListView listView) {
		this.activity = activity;
		imageLoader = ImageLoader.getIMAGELOADER(this.activity);
		this.listView = listView;
		this.tvSeriesList = tvList;
		tvseriesLoadHandler = new TVSeriesLoadHandler();
		this.noRecords = (TextView) this.activity.findViewById(R.id.TextNoResults_tvseries_main);
		
		// Medium typeface for the title
		gRnMedium = Typeface.createFromAsset(activity.getAssets(), "gothamrndmedium.ttf");
		// Book typeface for the cast
		gRnBook = Typeface.createFromAsset(activity.getAssets(), "gothamnarrowbook.ttf");
		
		mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	public boolean isHasMoreResults() {
		return hasMoreResults;
	}
	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}
	
	/**
	 * For example, 20 series with more results pending give 21 rows, and position 20 is the
	 * loading row.
	 */
	public int getCount() {
		// one row more for the loading row while more results exist
		return tvSeriesList.size() + (hasMoreResults ? 1 : 0);
	}
	
	/**
	 * Valid only for positions below the list size; the loading row has no item, and getView does
	 * not call this for it.
	 */
	public RoviTVSeriesBean getItem(int position) {
		return tvSeriesList.get(position);	
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public void update(final int[] contactCount) {
		notifyDataSetChanged();
	} 
	
	private String pos;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// pos is only used in log messages.
		pos = String.valueOf(position);
		HashMap<String,Object> actPosValue = new HashMap<String, Object>();
		// When more results are expected, the last position (after the last series) is the loading
		// row. The "moreresults" tag marks that row so it is not reused as a normal row.
		if(this.hasMoreResults  && position == this.getCount()-1){
			convertView = mInflater.inflate(R.layout.more_result_row, null);
			convertView.setTag("moreresults");
			TextView progressText = (TextView) convertView.findViewById(R.id.TextViewProgressBarLogin);
			progressText.setGravity(Gravity.CENTER);
			progressText.setText(activity.getResources().getString(R.string.TextViewProgressBarLogin));
		}else{
			if (convertView == null || (convertView.getTag()!=null && convertView.getTag().equals("moreresults"))) {
				convertView = mInflater.inflate(R.layout.albums_page_row,null);
			}
			TextView row_header_text = (TextView) convertView.findViewById(R.id.row_header);
			TextView row_description_text = (TextView) convertView.findViewById(R.id.description_text);
			ImageView row_icon = (ImageView) convertView.findViewById(R.id.row_icon);
			likeButton = (Button) convertView.findViewById(R.id.likebtn);
			disLikeButton = (Button) convertView.findViewById(R.id.dislikebtn);
			final TextView mArtistName = (TextView) convertView.findViewById(R.id.artist_name);
			final TextView mReleaseYr = (TextView) convertView.findViewById(R.id.release_year);
			Button mDetailsButton = (Button) convertView.findViewById(R.id.albums_details_btn);
			final TextView mLoadingText = (TextView) convertView.findViewById(R.id.album_load_text);
			
			// Setting TypeFaces for TextViews
			row_header_text.setTypeface(gRnMedium);
			mArtistName.setTypeface(gRnBook);
			
			final RoviTVSeriesBean roviTVSeriesBean = getItem(position);
			
			//Set text properties for TV series title
			row_header_text.setText(roviTVSeriesBean.getTvTitle());
			// Longer titles get smaller text: a 60-character title is drawn at size 10, a
			// 40-character one at 12, and a 28-character one at 20.
			if(roviTVSeriesBean.getTvTitle().length() > 56){
				row_header_text.setTextSize(10);
			} else if(roviTVSeriesBean.getTvTitle().length() > 28 && roviTVSeriesBean.getTvTitle().length() <= 56){
				row_header_text.setTextSize(12);
			} else {
				row_header_text.setTextSize(20);
			}
			
			//Set text properties for cast
			mArtistName.setText(roviTVSeriesBean.getCast());
			
			//Set text properties for release year
			mReleaseYr.setText(GeneralUtilities.releaseYear(roviTVSeriesBean.getReleaseYear()));
			
			// With no image URL a bundled drawable is shown; otherwise the URL is stored as the
			// view's tag before ImageLoader is asked to fill the view.
			if (roviTVSeriesBean.getImageUrl() == null){
				row_icon.setImageResource(R.drawable.ratinglargestarfull);
			} else {
				row_icon.setTag(roviTVSeriesBean.getImageUrl());
				imageLoader.displayImage(roviTVSeriesBean.getImageUrl(), activity, row_icon);
			}
			
			// Each vote button carries its action and row position in a map tag; onClick reads
			// both back to find the series.
			actPosValue.put("action", "likeTV");
			actPosValue.put("position", position);
			likeButton.setTag(actPosValue);
			// Backgrounds and listeners are set on every bind because the view may be recycled
			// from a row whose buttons were shown as voted.
			likeButton.setBackgroundResource(R.drawable.thumbup);
			likeButton.setOnClickListener(this);
			
			HashMap<String, Object> actPosValue1 = new HashMap<String, Object>();
			actPosValue1.put("action", "dislikeTV");
			actPosValue1.put("position", position);
			disLikeButton.setTag(actPosValue1);
			disLikeButton.setBackgroundResource(R.drawable.thumbdown);
			disLikeButton.setOnClickListener(this);
			
			mDetailsButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the details screen with the whole bean as the tvSeriesDetail extra, so
					// the bean must be Serializable or Parcelable.
					Intent intent = new Intent(activity, TVSeriesDetails.class);
					intent.putExtra("tvSeriesDetail", roviTVSeriesBean);
					activity.startActivity(intent);
				}
			});
			
			
			
			Log.w(TAG + "AlbumsAdapter.java","title----" + roviTVSeriesBean.getTvTitle());
			Log.w(TAG + "AlbumsAdapter.java","position----" + pos);
			convertView.getParent();
			// The loading text keeps this row's series id; clicking it reloads the whole list as
			// series similar to this one through LoadTVSeries.
			mLoadingText.setTag(roviTVSeriesBean.getTvId());
			
			mLoadingText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					similarTvId = mLoadingText.getTag().toString();
					loadFirstTime = new LoadTVSeries();
					loadFirstTime.execute();
					
				}
			});
			String readLoginProfId = null;
			String profileID = null;
			
			// The profile id comes from the LoggedIn flag first, then NonLoggedIn; with neither
			// set it stays null, and string concatenation makes the lookup key start with the text
			// null.
			if (pref.readBooleanPreferences(activity, "shLogin",
					"LoggedIn", false)) {
				readLoginProfId = "LoginProfileID";
				profileID = pref.readStringPreferences(activity,
						"shLogin",readLoginProfId, null);

			} else if (pref.readBooleanPreferences(activity,"shLogin", "NonLoggedIn", false)) {
				readLoginProfId = "NonLoginProfileID";
				profileID = new SharedPrefrences().readStringPreferences(activity, "shLogin",readLoginProfId, null);
			}
			
			String tvTitle = roviTVSeriesBean.getTvTitle();
			// Stored votes are keyed by profile id plus title in the likeTV and disLikeTV
			// preference files; a stored dislike resets the like look and marks the dislike
			// button.
			String selectLike = pref.readStringPreferences(activity,"likeTV", profileID+tvTitle, null);
			if (selectLike != null && selectLike.equalsIgnoreCase("like")) {
				likeButton.setBackgroundResource(R.drawable.likebuttonon);
				likeButton.setClickable(false);
			}
			String selectDislike = pref.readStringPreferences(activity,
					"disLikeTV", profileID+tvTitle, null);

			if (selectDislike != null && selectDislike.equalsIgnoreCase("dislike")) {
				likeButton.setBackgroundResource(R.drawable.thumbup);
				disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
				disLikeButton.setClickable(false);
			}
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Only the vote buttons carry a map tag; any other view only logs.
		if (v.getTag() instanceof HashMap) {
			HashMap<String, Object> actPosValue = (HashMap<String, Object>) v.getTag();
			selTvId = tvSeriesList.get((Integer) actPosValue.get("position")).getTvId();
			likeOrDislike = null;
			// votedAs is non-null once this position has voted in this adapter, so a second click
			// on either button does nothing.
			String votedAs = (String) positionMap.get(actPosValue.get("position"));
			tvTitle = tvSeriesList.get((Integer) actPosValue.get("position")).getTvTitle();
			String action = (String) actPosValue.get("action");
			if (votedAs == null) {
				if ("likeTV".equals(action)) {
					likeOrDislike = "like";
					v.setBackgroundResource(R.drawable.likebuttonon);
					v.setClickable(false);
					positionMap.put(actPosValue.get("position"), likeOrDislike);
					Log.w(TAG + "AlbumsAdapter.java","position after setting----"+ pos);
				} else if ("dislikeTV".equals(action)) {
					likeOrDislike = "dislike";
					v.setBackgroundResource(R.drawable.dislikebuttonon);
					v.setClickable(false);
					positionMap.put(actPosValue.get("position"), likeOrDislike);
				}
				
				// Record the vote for this TV series
				new RecordEvent().execute();
				
				} 
		} else {
			Log.w(TAG + "Load Albums","unable to find the List position in Album list");
		}
		
	}
	
	/* Network call
	 * Records a like or dislike for the selected TV series
	 * 
	 * */
	private class RecordEvent extends AsyncTask<Void, Void, Void> {
		private int responseCode;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Sends the vote only when onClick has captured a title.
			TVSeriesProvider tvSeriesProvider = new TVSeriesProvider();
			if (tvTitle != null) {
				responseCode = tvSeriesProvider.likeTVSeries(activity,
						selTvId, likeOrDislike, tvTitle);

			}

			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		
	}
	
	/**
	 * Removes in place every series the current profile has disliked and returns the same list.
	 * The profile id is chosen as in getView, each title is looked up under profile id plus title
	 * in disLikeTV, and a match is removed through the iterator, which avoids a
	 * ConcurrentModificationException. A null or empty list is returned unchanged.
	 */
	public static List<RoviTVSeriesBean> removeDislikes(List<RoviTVSeriesBean> freshList, Context context){
		String disLike = null;
		String likeProfId = null;
		String readDipslikeTvKey = null;
		SharedPrefrences pref = new SharedPrefrences();

		if (pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)) {
			likeProfId = "LoginProfileID";
			disLike = pref.readStringPreferences(context, "shLogin",likeProfId, null);

		} else if (new SharedPrefrences().readBooleanPreferences(context,"shLogin", "NonLoggedIn", false)) {
			likeProfId = "NonLoginProfileID";
			disLike = new SharedPrefrences().readStringPreferences(context,"shLogin", likeProfId, null);

		}
		if(freshList != null && !freshList.isEmpty()){
			Iterator<RoviTVSeriesBean> roviTVSeriesIterator = freshList.iterator();
			while(roviTVSeriesIterator.hasNext()){
				String tvTitle = roviTVSeriesIterator.next().getTvTitle();
				String select = pref.readStringPreferences(context, "disLikeTV", disLike+tvTitle, null);
				if(select != null && select.equalsIgnoreCase("dislike")){
					readDipslikeTvKey = disLike+tvTitle;
					pref.writeStringPreferences(context,"disLikeTV", readDipslikeTvKey, "dislike");
					roviTVSeriesIterator.remove();
				}
			}
		}
		return freshList;
	}
	
	/**
	 * This Handler class handles AsyncTask failures due to any network failure.
	 * If there is any network failure message will be raised to display network error.
	 * An option to the User is provided to retry the request.
	 *
	 */
	private class TVSeriesLoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only NETWORK_FAILURE is handled: the running load task is cancelled, the progress
			// dialog dismissed and the retry popup shown.
			switch (msg.what) {
			case NETWORK_FAILURE: // Handling AsyncTask failures due to network failures
				if (tvSeriesList == null && tvSeriesList.isEmpty()) {

				} else if ((loadFirstTime != null && loadFirstTime.getStatus() == Status.RUNNING)
						|| (loadNextSet != null && loadNextSet.getStatus() == Status.RUNNING)) {

					if (loadFirstTime.getStatus() == Status.RUNNING) {
						loadFirstTime.cancel(true);
					}else if (loadNextSet.getStatus() == Status.RUNNING) {
						loadNextSet.cancel(true);
					}
					pbarDialog.dismiss();
					errorPopup(activity,activity.getResources().getString(R.string.MSG_network_failure));
				}
				break;
			}
		}
	}
	
	/**
	 * This AsyncTask class loads the next set of List items when user scrolls the list view.
	 *
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {
		TVSeriesProvider tvSeriesProvider = new TVSeriesProvider();
		HashMap response;
		List<RoviTVSeriesBean> newTVSeriesList;
		
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(Void... params) {
			// Requests the page starting at the shared offset, filtered to series similar to
			// similarTvId when it is set.
			response = tvSeriesProvider.tvSeriesListProvider(activity,indexCount,false,similarTvId,null);
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				// Runs on the UI thread, so the list and adapter are changed here rather than in
				// doInBackground; a null response raises an exception that only clears the loading
				// flag.
				newTVSeriesList = tvSeriesProvider.parseTVSeriesDetails(false, indexCount, activity,(String)response.get("response"),(Boolean)response.get("validProfile"));
				if (newTVSeriesList != null) {
					// The offset grows by the count fetched, disliked ones included. For example,
					// a page of 20 with 3 disliked moves it by 20.
					indexCount = indexCount + newTVSeriesList.size();
					newTVSeriesList = removeDislikes(newTVSeriesList, activity);
					// Only the new page is shuffled before it is appended, so rows already shown
					// keep their order.
					Collections.shuffle(newTVSeriesList);
					// tvSeriesList is the same list object LoadTVSeries passed to tvSeriesAdapter,
					// so appending here and then notifying that adapter shows the new rows.
					tvSeriesList.addAll(newTVSeriesList);
					hasMoreResults = tvSeriesProvider.isLastSetOfResult();
				}
				loadingMoreResult = false;
				tvSeriesAdapter.setHasMoreResults(hasMoreResults);
				tvSeriesAdapter.notifyDataSetChanged();
			}catch(Exception exception){
				loadingMoreResult = false;
			}
		}
	}
	
	/**
	 * This AsyncTask class loads the first set of TV series in background and sets up the list view.
	 *
	 */
	private class LoadTVSeries extends AsyncTask<Void, Void, Void> {
		
		TVSeriesProvider tvSeriesProvider;
		HashMap response;
		
		@Override
		protected void onPreExecute() {
				super.onPreExecute();
				// Each first load restarts paging at offset 0.
				indexCount = 0;
				tvSeriesProvider = new TVSeriesProvider();
				// The list stays hidden behind a non-cancelable progress dialog until
				// onPostExecute; getParent is non-null for an embedded child activity, and the
				// dialog then attaches to that parent.
				listView.setVisibility(View.INVISIBLE);
				pbarDialog = new ProgressDialog(activity.getParent() == null ? activity : activity.getParent());
				pbarDialog.setMessage("Processing...");
				pbarDialog.setCancelable(false);
				pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The similar-series id is kept for the pages that follow.
			if(similarTvId != null){
				response = tvSeriesProvider.tvSeriesListProvider(activity, 0, false,similarTvId,null);
			}else
				response = tvSeriesProvider.tvSeriesListProvider(activity, 0, false,null,null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				
				/* Parsing TV series details */
				tvSeriesList = tvSeriesProvider.parseTVSeriesDetails(false,0,activity,(String)response.get("response"),(Boolean)response.get("validProfile"));
				if(tvSeriesList != null){
					// As for later pages, the offset counts disliked series too, since it grows
					// before removeDislikes runs.
					indexCount = indexCount + tvSeriesList.size(); 
					tvSeriesList = removeDislikes(tvSeriesList,activity);
					hasMoreResults = tvSeriesProvider.isLastSetOfResult();
					tvSeriesAdapter = new TVSeriesAdapter(activity,tvSeriesList,listView);
	                tvSeriesAdapter.setHasMoreResults(hasMoreResults);
				    listView.setAdapter(tvSeriesAdapter);
					listView.setVisibility(View.VISIBLE);
					if(noRecords != null){
						noRecords.setVisibility(View.GONE);
					}
					listView.setOnScrollListener(new OnScrollListener() {

						@Override
						public void onScrollStateChanged(
								AbsListView view, int scrollState) {
							
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Loading starts once the last visible row reaches the end: first 15,
							// 6 visible and 21 total give 21 >= 21. The loading row counts in
							// totalItemCount, so showing it is enough.
							boolean loadMore =(firstVisibleItem + visibleItemCount >= totalItemCount);
							if (tvSeriesAdapter.isHasMoreResults() && loadMore && !loadingMoreResult) {
								loadingMoreResult = true;
								loadNextSet = new loadMoreResult();
								loadNextSet.execute();
							}
						}
					});
				} else {
					if(noRecords != null){
						noRecords.setVisibility(View.VISIBLE);
					}
				}
			}catch(Exception ex){
				// Any failure here is treated as a network error, and loadingFlag makes Retry
				// rerun the first load.
				ex.printStackTrace();
				loadingFlag = 1;
				errorPopup(activity,activity.getResources().getString(R.string.MSG_network_failure));
			}finally{
				// The dialog is dismissed on every path, and queued NETWORK_FAILURE messages are
				// dropped so the handler does not act on a load that already finished.
				pbarDialog.dismiss();
				tvseriesLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}
	
	/* Error Popup Dialog */
	private void errorPopup(final Context context, String string) {
		try {
			// Only an Activity context can host the dialog; for any other context nothing is
			// shown.
			if(context instanceof Activity){
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(5, 5, 5, 5);
				tv.setText(string);
				tv.setTextSize(50);
				tv.setTextColor(Color.RED);
				AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(string).setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Retry shows the more-results view if the layout has one, then reruns the
						// failed load: the first page when loadingFlag is 1, otherwise the next
						// page with the loading flag set.
						if(((Activity)context).findViewById(R.id.apps_moreresult) != null){
							((Activity)context).findViewById(R.id.apps_moreresult).setVisibility(View.VISIBLE);
						}
						
						if(loadingFlag == 1){
							loadFirstTime = new LoadTVSeries();
							loadFirstTime.execute();
						} else {
							loadingMoreResult = true;
							loadNextSet = new loadMoreResult();
							loadNextSet.execute();
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Cancel moves the selection to the first row after any header.
						listView.setSelectionAfterHeaderView();
					}
				}).create();
				alertDialog.show();
			}
    	} catch (Exception e) {
    		Log.e(TAG + "AlbumsAdapter","Exception while displaying the network error popup");
    	}
	}
}

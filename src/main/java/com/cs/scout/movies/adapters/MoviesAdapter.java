/*
 * Fills a ListView with movie rows (title, cast, year, poster, like, dislike and details controls)
 * plus a trailing loading row while more results exist. Tapping a row's loading text runs
 * LoadMovies, which fetches a fresh list for that movie id, drops disliked titles through
 * removeDislikes and installs a new adapter with a scroll listener. Reaching the end of the list
 * runs loadMoreResult, which appends the next page starting at indexCount. Like and dislike clicks
 * mark the button, remember the vote by row position and send it through RecordEvent. Each fetch
 * posts a 30-second timeout message that MoviesLoadHandler turns into a cancel and a Retry popup
 * unless the fetch removes it first.
 */
package com.cs.scout.movies.adapters;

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
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.movies.activities.MovieDetails;
import com.cs.scout.movies.dataproviders.MoviesProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves as the click listener for every like and dislike button it binds; its rating
 * callback does nothing.
 */
public class MoviesAdapter extends BaseAdapter implements View.OnClickListener,RatingBar.OnRatingBarChangeListener{

	private static final String TAG = MoviesAdapter.class.getName();
	//Typeface specifications.
	private Typeface gRnMedium;
	private Typeface gRnBook;
	//Members for the layout.
	private Button likeButton;
	private Button disLikeButton;
	//the TextView displays when no records found.
	private  TextView noRecords;
	// movies list for every request.
	private List<RoviMovieBean> movieList;
	//the Global Activity Context.
	public Activity activity;

	/**
	 * The adapter built by LoadMovies and set on the list view; the scroll listener and
	 * loadMoreResult update this one, while this instance keeps running the loads.
	 */
	private MoviesAdapter moviesAdapter;
	//boolean to check whether there are more results to load
	private boolean hasMoreResults = Boolean.FALSE;
	//boolean to check whether the next set of results is being loaded.
	private boolean loadingMoreResult;
	/**
	 * Kept so the timeout handler can check whether a page load is still running and cancel it.
	 */
	private loadMoreResult loadNextSet;

	/**
	 * Set from the tapped row's loading-text tag; LoadMovies sends null when no row was tapped,
	 * and every later page request reuses the value.
	 */
	private String similarMovieId = null;
	/**
	 * Shown only by LoadMovies; dismissed by its finally block or by the timeout handler.
	 */
	private ProgressDialog pbarDialog;
	//the count of total number of records.
	private static int indexCount;

	/**
	 * String form of the last position getView was called with, used only in log output.
	 */
	private String pos;

	public SharedPrefrences pref = new SharedPrefrences();

	/**
	 * Message code for the delayed timeout that each fetch posts and removes when it finishes.
	 */
	final int NETWORK_FAILURE = 1;
	private MoviesLoadHandler moviesLoadHandler;

	/**
	 * likeOrDislike and selMovieId hold the most recent vote until RecordEvent copies them in
	 * onPreExecute.
	 */
	private String likeOrDislike ;
	private String selMovieId ;

	// the list view filled by this adapter
	private ListView listView;

	private String movieTitle;
	private LoadMovies loadFirstTime;
	/**
	 * Maps a row position (Integer) to the "like" or "dislike" cast in this adapter; once a
	 * position has an entry, further clicks on either button of that row do nothing.
	 */
	private HashMap positionMap = new HashMap();

	//to find out how the result is loaded whether for the first time or for next set of items.
	private int loadingFlag = 0;

	private ImageLoader imageLoader;

	private LayoutInflater mInflater;
	
	/**
	 * Keeps the given list itself, not a copy, so later additions to it show after
	 * notifyDataSetChanged. noRecords may be null when the activity layout lacks that view, which
	 * is why later code checks it.
	 */
	public MoviesAdapter(Activity activity,List<RoviMovieBean> movieList,ListView artistList) 
	{
		this.activity = activity;
		imageLoader = ImageLoader.getIMAGELOADER(this.activity);
		listView = artistList;
		this.movieList = movieList;
		
		/* To initialize the Handlers. */
		moviesLoadHandler = new MoviesLoadHandler();

		/*To intialize the TextView which appears when no data found.*/	
		noRecords = (TextView)activity.findViewById(R.id.TextNoResults_movies_main);
		//Typeface setting.
		gRnMedium =  Typeface.createFromAsset(activity.getAssets(),"gothamrndmedium.ttf");	
		gRnBook =  Typeface.createFromAsset(activity.getAssets(),"gothamnarrowbook.ttf");
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public boolean isHasMoreResults() {
		return hasMoreResults;
	}
	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}

	/**
	 * Example: 10 movies with more results pending gives 11 rows, and position 10 becomes the
	 * loading row.
	 */
	@Override
	public int getCount() {

		// one row more for the loading row while more results exist
		return movieList.size() + (hasMoreResults ? 1 : 0);
	}

	/**
	 * Valid only for positions below movieList.size(); getView handles the loading row before
	 * calling it.
	 */
	@Override
	public RoviMovieBean getItem(int position) {

		return movieList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * The argument is ignored; this only refreshes the list.
	 */
	public void update(int[] contactCount) {
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView mMenuOption;
		TextView descriptionText;
		ImageView img;
		TextView mArtistName;
		TextView mReleaseYr;
		Button mDetailsButton;
		TextView mLoadingText;
		String profileID = null;

		pos = position + ""; 

		HashMap<String, Object> actPosValue = new HashMap<String, Object>();

		// While more results exist, the final position (after the last movie) is the loading row.
		if (hasMoreResults && position == getCount() - 1) {

			// The loading row is inflated anew each time and tagged "moreresults" so a recycled
			// copy is never reused as a movie row.
			convertView = mInflater.inflate(R.layout.more_result_row,null);
			convertView.setTag("moreresults");
			TextView loadingText = (TextView) convertView
					.findViewById(R.id.TextViewProgressBarLogin);
			loadingText.setGravity(Gravity.CENTER);

			loadingText.setText(activity.getResources().getString(
					R.string.TextViewProgressBarLogin));
		} 
		else 
		{
			// Reuses the recycled view only when it is a movie row; a null view or a loading row
			// gets a fresh movie layout.
			if (convertView == null
					|| (convertView != null && convertView.getTag() != null && convertView
					.getTag().equals("moreresults"))) {
				
				convertView = mInflater.inflate(R.layout.albums_page_row, null);
			}

			mMenuOption = (TextView) convertView.findViewById(R.id.row_header);
			descriptionText = (TextView) convertView.findViewById(R.id.description_text);
			img = (ImageView) convertView.findViewById(R.id.row_icon);
			likeButton = (Button) convertView.findViewById(R.id.likebtn);
			disLikeButton = (Button) convertView.findViewById(R.id.dislikebtn);
			mArtistName = (TextView) convertView.findViewById(R.id.artist_name);
			mReleaseYr = (TextView) convertView.findViewById(R.id.release_year);
			mDetailsButton = (Button) convertView.findViewById(R.id.albums_details_btn);
			mLoadingText = (TextView) convertView.findViewById(R.id.album_load_text);

			mMenuOption.setTypeface(gRnMedium);
			mArtistName.setTypeface(gRnBook);

			RoviMovieBean roviMovieBean = getItem(position);

			mMenuOption.setText(roviMovieBean.getMovieTitle());
			// Longer titles get smaller text: 60 characters gives size 10, 40 gives 12, and 20
			// gives 20.
			if (roviMovieBean.getMovieTitle().length() > 56) {
				mMenuOption.setTextSize(10);
			} else if (roviMovieBean.getMovieTitle().length() > 28
					&& roviMovieBean.getMovieTitle().length() <= 56) {
				mMenuOption.setTextSize(12);
			} else {
				mMenuOption.setTextSize(20);
			}
			mArtistName.setText(roviMovieBean.getCast());
			if (roviMovieBean.getReleaseYear() != null
					&& roviMovieBean.getReleaseYear().length() > 0) {
				// The first four characters are the year; a shorter value is shown as it is.
				mReleaseYr.setText(GeneralUtilities.releaseYear(roviMovieBean.getReleaseYear()));
			}
			// A null image URL shows the full-star drawable instead of a poster.
			if (roviMovieBean.getImageUrl() == null) {
				img.setImageResource(R.drawable.ratinglargestarfull);
			} else {
				img.setTag(roviMovieBean.getImageUrl());
				imageLoader.displayImage(roviMovieBean.getImageUrl(),activity, img);
			}

			// Each button gets its own map of action and position, which onClick reads back to
			// find the movie and the vote kind.
			actPosValue.put("action", "likeMovie");
			actPosValue.put("position", position);
			likeButton.setTag(actPosValue);
			// The default thumb is set before the stored vote is applied, because a recycled view
			// may still show the previous row's selected background.
			likeButton.setBackgroundResource(R.drawable.thumbup);
			likeButton.setOnClickListener(this);

			HashMap<String, Object> actPosValue1 = new HashMap<String, Object>();
			actPosValue1.put("action", "disLikeMovie");
			actPosValue1.put("position", position);
			disLikeButton.setTag(actPosValue1);
			disLikeButton.setBackgroundResource(R.drawable.thumbdown);
			disLikeButton.setOnClickListener(this);	

			// The details button carries the bean itself, passed to MovieDetails under
			// "movieDetail".
			mDetailsButton.setTag(roviMovieBean);	
			mDetailsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(activity,MovieDetails.class);
					i.putExtra("movieDetail", (RoviMovieBean)v.getTag());
					activity.startActivity(i);	
				}
			});

			Log.w(TAG + "MoviesAdapter.java","title----"+ roviMovieBean.getMovieTitle());
			Log.w(TAG + "MoviesAdapter.java","position----"+ pos);
			View similar = (View) convertView.getParent();

			// The loading text carries the movie id; tapping it replaces the list with a fresh
			// load for that id.
			mLoadingText.setTag(roviMovieBean.getMovieId());
			mLoadingText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					similarMovieId = mLoadingText.getTag().toString();
					loadFirstTime = new LoadMovies();
					loadFirstTime.execute();
				}
			});

			/**
			 * To get the profile id of the logged-in or non-logged-in user.
			 */
			if(pref.readBooleanPreferences(activity, "shLogin", "LoggedIn", false))
			{
				profileID = pref.readStringPreferences(activity, "shLogin", "LoginProfileID", null);
			}
			else if(pref.readBooleanPreferences(activity, "shLogin", "NonLoggedIn", false))
			{
				profileID = new SharedPrefrences().readStringPreferences(activity, "shLogin", "NonLoginProfileID", null);
			}

			String movieTitle = roviMovieBean.getMovieTitle();
			// Votes are keyed by profile id joined to the title, so profile "p42" and title "Up"
			// read the key "p42Up".
			String selectLike= pref.readStringPreferences(activity, "likeMovie",
					profileID+movieTitle, null);
			if( selectLike != null && selectLike.equalsIgnoreCase("like"))
			{	
				likeButton.setBackgroundResource(R.drawable.likebuttonon);
				likeButton.setClickable(false);
			}


			String selectDislike = pref.readStringPreferences(activity, "disLikeMovie",
					profileID+movieTitle, null);

			// A stored dislike wins over a like: the thumbs-up goes back to its default and the
			// dislike button shows selected and stops taking clicks.
			if( selectDislike!= null )
			{
				if( selectDislike.equalsIgnoreCase("dislike"))
				{
					likeButton.setBackgroundResource(R.drawable.thumbup);				
					disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
					disLikeButton.setClickable(false);	
				}
			}
		}
		return convertView;
	}
	
	/**
	 * OnClick Listener of likeButton and disLikeButton.
	 * The clicked button shows its selected state and is disabled.
	 */
	@Override
	public void onClick(View buttonView) {

		// Only the like and dislike buttons carry a HashMap tag; anything else is logged.
		if (buttonView.getTag() instanceof HashMap) {

			HashMap<String, Object> actPosValue = (HashMap<String, Object>) buttonView
					.getTag();

			selMovieId = movieList.get((Integer) actPosValue.get("position"))
					.getMovieId();
			likeOrDislike = null;

			String votedAs = (String) positionMap.get(actPosValue
					.get("position"));
			movieTitle = movieList.get((Integer) actPosValue.get("position"))
					.getMovieTitle();
			String action = (String) actPosValue.get("action");
			// A row already present in positionMap ignores the click, so each position can vote
			// once per adapter.
			if (votedAs == null) {
				// The == comparison matches because the tag value and this constant are the same
				// interned string literal.
				if (action == "likeMovie") {
					likeOrDislike = "like";
					buttonView
							.setBackgroundResource(R.drawable.likebuttonon);
					buttonView.setClickable(false);
					positionMap.put(actPosValue.get("position"), likeOrDislike);
					Log.w(TAG + "MoviessAdapter.java",
							"position after setting----" + pos);
				} else if (action == "disLikeMovie") {
					likeOrDislike = "dislike";
					buttonView
							.setBackgroundResource(R.drawable.dislikebuttonon);
					buttonView.setClickable(false);
					positionMap.put(actPosValue.get("position"), likeOrDislike);
				}
				// RecordEvent copies selMovieId, likeOrDislike and movieTitle when it is executed, so
				// they must hold the values set above at that moment.
				new RecordEvent().execute();
			}
		} else {
			Log.w(TAG + "Load Movies",
					"unable to find the List position in Movie list");
		}
	}

	/**
	 * To remove the disliked Movies from List.
	 * @param freshList
	 * @param context
	 * @return
	 */
	public static List<RoviMovieBean> removeDislikes(List<RoviMovieBean> freshList, Context context)
	{
		// Looks up the profile id the same way getView does, so the keys match the ones getView
		// reads.
		String profileID = null;
		SharedPrefrences pref = new SharedPrefrences();

		if(pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false))
		{
			profileID =  pref.readStringPreferences(context, "shLogin", "LoginProfileID", null);
		}
		else if(new SharedPrefrences().readBooleanPreferences(context, "shLogin", "NonLoggedIn", false))
		{
			profileID = new SharedPrefrences().readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
		}
		
		/*
		 * To remove the disliked records from the result set in the adapter.
		 */
		if(freshList != null && !freshList.isEmpty())
		{
			// The iterator's remove deletes entries while looping; removing through the list
			// itself would throw a ConcurrentModificationException. Example: [A, B, C] with B
			// disliked leaves [A, C] in the same list object, which is also returned.
			Iterator<RoviMovieBean> roviMovieIterator = freshList.iterator();
			while(roviMovieIterator.hasNext())
			{
				String movieTitle = roviMovieIterator.next().getMovieTitle();

				String select = pref.readStringPreferences(context, "disLikeMovie",
						profileID+movieTitle, null);

				if( select!= null && select.equalsIgnoreCase("dislike"))
				{	
					pref.writeStringPreferences(context, "disLikeMovie",
							profileID+movieTitle, "dislike");				
					roviMovieIterator.remove();
				}
			}
		}

		return freshList;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser)
	{
	}
	/**
	 * this class loads the list of movies similar to the selected movie,
	 * or the first set of movies when none is selected.
	 */
	private class LoadMovies extends AsyncTask<Void, Void, Void>{

		MoviesProvider moviesProvider;
		HashMap response;	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// loadingFlag 1 makes Retry repeat this first load, and indexCount returns to 0 so
			// paging starts over.
			loadingFlag = 1;
			indexCount = 0;
			moviesProvider = new MoviesProvider();

			// The list stays hidden behind a modal dialog until onPostExecute shows it again.
			listView.setVisibility(View.INVISIBLE);

			// When this activity sits inside a parent activity, the dialog is attached to the
			// parent instead.
			pbarDialog = new ProgressDialog(activity.getParent() == null ? activity : activity.getParent());
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Posted from the background thread, but the handler was created in the constructor,
			// so the timeout runs on that thread's looper.
			moviesLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);

			// Both branches request from offset 0; only the movie id differs.
			if (similarMovieId != null) {
				response = moviesProvider.movieListProvider(
						activity, 0, false, similarMovieId, null);
			} else {
				response = moviesProvider.movieListProvider(
						activity, 0, false, null, null);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				// Parsing runs on the UI thread here, and any exception, including a missing
				// response, leads to the error popup.
				movieList = moviesProvider.parseMovieDetails(
						0, false, activity, (Boolean) response
						.get("validProfile"), (String) response
						.get("response"));

				if (movieList != null) {

					// indexCount is static, so every adapter instance shares one value. It grows
					// by the fetched rows, counted before dislikes are removed.
					indexCount = indexCount + movieList.size();
					movieList = removeDislikes(movieList,activity);

					// hasMoreResults takes its value from isLastSetOfResult() and decides whether
					// the loading row and paging are active.
					hasMoreResults = moviesProvider.isLastSetOfResult();
					// The new adapter holds the same list object that loadMoreResult later appends
					// to through this instance.
					moviesAdapter = new MoviesAdapter(
							activity, movieList,listView);
					moviesAdapter.setHasMoreResults(hasMoreResults);
					listView.setAdapter(moviesAdapter);

					listView.setVisibility(View.VISIBLE);
					if (noRecords != null) // Movies has no such view
						noRecords.setVisibility(View.GONE);

					listView.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Example: first visible 5 plus 6 visible equals 11 of 11 total, so
							// the end is reached.
							boolean loadMore = firstVisibleItem
									+ visibleItemCount >= totalItemCount;
							if (moviesAdapter.isHasMoreResults()) {
								// loadingMoreResult stops repeated scroll events from starting a
								// second page load before the first ends.
								if (loadMore && !loadingMoreResult) {
									loadingMoreResult = true;
									loadNextSet = new loadMoreResult();
									loadNextSet.execute();

								} else {
									System.gc();
								}
							}

						}
					});
				} else if (noRecords != null) {
					noRecords.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
				errorPopup(activity, activity.getResources()
						.getString(R.string.MSG_network_failure));

			} finally {
				// Runs on success and on failure, so the dialog closes and the pending timeout is
				// removed either way.
				pbarDialog.dismiss();
				moviesLoadHandler.removeMessages(NETWORK_FAILURE);
			}

		}

	}
	/**
	 * Shows the network error popup; Retry runs the last load again.
	 * @param context
	 * @param msg
	 */
	private void errorPopup(final Context context, String msg) {

		try {
			// The popup is shown only for an Activity context; any other context shows nothing.
			if (context instanceof Activity) {
				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msg);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
				new AlertDialog.Builder(context)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							final int id) {
						dialog.dismiss();
						
						// Shows the more-results view again when the current layout has one.
						if(((Activity)context).findViewById(R.id.apps_moreresult) != null)
							((Activity)context).findViewById(R.id.apps_moreresult).setVisibility(
									View.VISIBLE);
						
						// loadingFlag chooses what Retry repeats: 1 reruns LoadMovies, any other
						// value reruns the page load with the guard set first.
						if(loadingFlag == 1) {
							loadFirstTime = new LoadMovies();
							loadFirstTime.execute();
						}
						else {
							loadingMoreResult = true;
							loadNextSet = new loadMoreResult();
							loadNextSet.execute();
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							final int id) {
						dialog.dismiss();
						// Cancel scrolls the list back to its top.
						listView.setSelectionAfterHeaderView();
					}
				}).create().show();
			}
		} catch (Exception e) {
			Log.e(TAG + "AlbumsAdapter",
					"Exception while displaying the network error popup");
		}
	}


	/**
	 * To Record the like or dislike of the selected movie.
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void>
	{
		private int responseCode;
		private String eventMovieId;
		private String eventLikeOrDislike;
		private String eventMovieTitle;

		/**
		 * Each click starts its own task, so the copies taken here keep every vote separate.
		 */
		@Override
		protected void onPreExecute() {
			// Runs on the calling thread during execute(), before another click can change the fields.
			eventMovieId = selMovieId;
			eventLikeOrDislike = likeOrDislike;
			eventMovieTitle = movieTitle;
		}

		@Override
		protected Void doInBackground(Void... voids) {

			MoviesProvider moviesProvider = new MoviesProvider();

			// No request is sent when the title is null.
			if(eventMovieTitle!=null){
				responseCode = moviesProvider.likeMovie(activity,eventMovieId,eventLikeOrDislike, eventMovieTitle);
			}

			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
		}	
	}

	/**
	 * loads the next set of records when the list is scrolled to its end.
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {

		MoviesProvider moviesProvider;
		HashMap response;
		List<RoviMovieBean> newMovieList;

		@Override
		protected void onPreExecute() {

			moviesProvider = new MoviesProvider();
			// loadingFlag 2 makes Retry repeat a page load rather than the first load.
			loadingFlag = 2;
		}

		@Override
		protected Void doInBackground(Void... params) {

			moviesLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);

			// The offset counts raw fetched rows: a first page of 20 rows requests from 20 next,
			// even if some were removed as dislikes.
			response = moviesProvider.movieListProvider(
					activity, indexCount, false, similarMovieId, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				newMovieList = moviesProvider.parseMovieDetails(
						indexCount, false, activity,
						(Boolean) response.get("validProfile"),
						(String) response.get("response"));

				// Example: indexCount 20 and a page of 15 rows gives 35 for the next request; the
				// count is taken before dislikes are removed.
				indexCount = indexCount + newMovieList.size();
				newMovieList = removeDislikes(newMovieList,activity);

				// Appends to the list the displayed adapter shares, so the notify call below shows
				// the new rows.
				movieList.addAll(newMovieList);
				hasMoreResults = moviesProvider.isLastSetOfResult();
				// Clearing the guard lets the next scroll to the end fetch another page.
				loadingMoreResult = false;
				moviesAdapter.setHasMoreResults(hasMoreResults);
				moviesAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
				// Cleared on failure as well, so Retry or further scrolling can start a new page
				// load.
				loadingMoreResult = false;
				errorPopup(activity, activity.getResources()
						.getString(R.string.MSG_network_failure));
			} finally {

				moviesLoadHandler
				.removeMessages(NETWORK_FAILURE);
			}
		}
	}

	/**
	 * this is to create handler for handling timeout of the movie list requests.
	 */
	private class MoviesLoadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case NETWORK_FAILURE:

				// Acts only when the list is still empty or a load is still running; a load that
				// finished in time has already removed this message.
				if ((movieList == null || movieList.isEmpty())
						|| (loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING)
						|| (loadNextSet != null && loadNextSet
						.getStatus() == AsyncTask.Status.RUNNING)) {

					if (loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) {
						// cancel(true) interrupts the task, and AsyncTask then skips
						// onPostExecute, so the dialog is dismissed and the popup shown here
						// instead.
						loadFirstTime.cancel(true);
					} else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING) {
						loadNextSet.cancel(true);
						loadingMoreResult = false;
					}

					pbarDialog.dismiss();
					errorPopup(activity, activity.getResources()
							.getString(R.string.MSG_network_failure));
				}
				break;

			default:
				break;
			}
		}
	}


}

/*
 * Feeds a ListView with album beans, drawing each row with title, review headline, artist, year,
 * cover and like/dislike buttons, plus a trailing "more results" row while hasMoreResults is set.
 * Reaching the end of the list starts loadMoreResult, which fetches the page at indexCount, drops
 * albums the current profile disliked, appends them to filteredArray and refreshes. A row's "Show
 * More" link starts LoadAlbums, which reloads from offset zero for that album's similar list and
 * installs a new adapter on the same ListView. Both tasks post a delayed NETWORK_FAILURE message
 * before fetching and remove it when done, so a task still running 30 seconds later is cancelled
 * and a Retry/Cancel dialog is shown. Like and dislike clicks go through onClick, which sends the
 * vote in a RecordEvent task.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.activities.AlbumsDetails;
import com.cs.scout.albums.activities.AlbumsSurpriseMe;
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.search.dataproviders.AlbumSearchDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchedCategoryAlbumsAdapter extends BaseAdapter implements OnClickListener {
	
	/**
	 * Base list that NameFilter searches; it starts empty and is filled from filteredArray by
	 * notifyDataSetChangedfromOutside or replaced through setCompleteList.
	 */
	private List<RoviMusicBean> completeList = new ArrayList<RoviMusicBean>();
	/**
	 * Holds the last filter result before publishResults copies it into filteredArray.
	 */
	private List<RoviMusicBean> letterFiltered = new ArrayList<RoviMusicBean>(); 
	public Activity activity;
	public final static String LOG_CLASS = SearchedCategoryAlbumsAdapter.class.getName();
	public Context context;
	private Filter filter;
	public transient LayoutInflater layoutInflater; 
	/**
	 * Offset of the next page asked of the provider; being static, it is shared by every instance,
	 * including the adapter LoadAlbums creates.
	 */
	private static int indexCount;
	/**
	 * The list the rows show and that getCount, getItem and onClick index; the constructor keeps
	 * the caller's list object itself, cast to ArrayList.
	 */
	private List<RoviMusicBean> filteredArray;
	/**
	 * When true, getCount adds one row and getView draws the last position as the "more results"
	 * footer.
	 */
	private boolean hasMoreResults;
	/**
	 * Set before a page fetch starts and cleared when it ends or the error dialog is cancelled, so
	 * scroll callbacks start at most one fetch at a time.
	 */
	private boolean loadingMoreResult;
	/**
	 * Adapter the scroll listeners check and update: this instance after pageSearch, or the new
	 * instance installed by LoadAlbums.
	 */
	private SearchedCategoryAlbumsAdapter albumsAdapter;
	ImageLoader imageLoader;
	private loadMoreResult loadNextSet;
	/**
	 * Backgrounds picked by position % 2; getView uses them only for the footer row, e.g. a footer
	 * at position 5 gets index 1.
	 */
	private final int colors[] = new int[] {R.drawable.bg_cell_light,R.drawable.bg_cel_dark};
	/**
	 * Hold the buttons of the row bound last in getView; onClick works on the clicked view
	 * instead.
	 */
	private Button likeButton;
	private Button disLikeButton;
	private ProgressDialog pbarDialog;
	private LoadAlbums loadFirstTime;
	/**
	 * 1 after LoadAlbums starts and 2 after loadMoreResult starts; the error dialog's Retry reruns
	 * the matching task.
	 */
	private int loadingFlag = 0;
	private ListView listView;
	/**
	 * Like albumTitle and selMusicId, set by onClick just before a RecordEvent is created, which
	 * copies them.
	 */
	private String likeOrDislike;
	private String albumTitle;
	public SharedPrefrences pref = new SharedPrefrences();
	private Typeface gRnMedium;
	private TextView noRecords;
	private String selMusicId;
	/**
	 * Album id from a clicked "Show More"; LoadAlbums uses it for one first load and moves it to
	 * pagedSimilarId.
	 */
	private String similarAppId = null;
	private String pagedSimilarId = null;
	/**
	 * When non-null, page fetches go to the search provider with this query instead of the
	 * similar-albums list.
	 */
	private String pagedQuery = null;
	
	private Typeface gRnBook;
	private AlbumsLoadHandler albumsLoadHandler;
	/**
	 * Message code of the 30-second load timeout handled by AlbumsLoadHandler.
	 */
	final int NETWORK_FAILURE=1;
	/**
	 * Maps a list position to the vote already cast there; a position with an entry ignores
	 * further like or dislike clicks.
	 */
	private HashMap positionMap = new HashMap();
	
	/** Pages search results for the query on from the next offset while the list shows this adapter. */
	public void pageSearch(String query) {
		pagedQuery = query;
		// Paging continues after the items already shown, e.g. with 20 results the next request
		// starts at offset 20.
		indexCount = filteredArray.size();
		albumsAdapter = this;
		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fetches only while this adapter is installed, more results are expected, the
				// last row is visible (first 15 + visible 5 >= total 20) and no fetch is pending.
				if (listView.getAdapter() == albumsAdapter && hasMoreResults && first + visible >= total && !loadingMoreResult) {
					loadingMoreResult = true;
					loadNextSet = new loadMoreResult();
					loadNextSet.execute();
				}
			}
		});
	}

	public boolean isHasMoreResults() {
		return hasMoreResults;
	}

	public void setHasMoreResults(boolean hasMoreResults) {
		this.hasMoreResults = hasMoreResults;
	}
	
	public List<RoviMusicBean> getCompleteList() {
		return completeList;
	}

	public void setCompleteList(List<RoviMusicBean> completeList) {
		this.completeList = completeList;
	}
	
	/**
	 * Copies filteredArray into the filter's base lists; until this runs, NameFilter searches an
	 * empty completeList and a filter would clear the rows.
	 */
	public void notifyDataSetChangedfromOutside() { 
		completeList.clear();
		letterFiltered.clear();
		completeList.addAll(filteredArray);
		letterFiltered.addAll(filteredArray);
	    notifyDataSetChanged();
    }

	/**
	 * The context must be an Activity whose layout contains TextNoResults; the handler is built
	 * here, so it is bound to the Looper of the thread constructing the adapter.
	 */
	public SearchedCategoryAlbumsAdapter(Context contextSec, List<RoviMusicBean> albumSearchList, ListView listView) {
		this.listView = listView;
		context = contextSec;
		activity = (Activity)contextSec;
		albumsLoadHandler = new AlbumsLoadHandler();
		imageLoader = ImageLoader.getIMAGELOADER(context);
		filteredArray=(ArrayList<RoviMusicBean>)albumSearchList; 
		layoutInflater = (LayoutInflater)contextSec.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noRecords = (TextView)activity.findViewById(R.id.TextNoResults);
		gRnMedium = Typeface.createFromAsset(context.getAssets(),"gothamrndmedium.ttf");
	    gRnBook = Typeface.createFromAsset(context.getAssets(),"gothamnarrowbook.ttf");
	}
	
	/**
	 * Create Local handler for Albums ,
	 * using this handler we will catch error when ever request for Albums cancel or error occur
	 * when loading a Albums then we need to display an alert 
	 * to inform user about the cause of failure
	 *
	 */
	private class AlbumsLoadHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
	            case NETWORK_FAILURE:
	            	// Nothing happens when neither load task is running; otherwise the running
	            	// task is cancelled, the progress dialog closed and the Retry dialog shown.
	            	if(((filteredArray == null && filteredArray.isEmpty()) || 
	            			((loadFirstTime == null || loadFirstTime.getStatus() != AsyncTask.Status.RUNNING) &&  
	            			(loadNextSet == null || loadNextSet.getStatus() != AsyncTask.Status.RUNNING))) ){
                   	} else {
                   		// If both tasks run, only the first-page load is cancelled.
                   		if(loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) {
    		         		loadFirstTime.cancel(true);
    		         	} else if(loadNextSet.getStatus() == AsyncTask.Status.RUNNING) {
    		         		loadNextSet.cancel(true);
    		         	}
                   		
                   		if(pbarDialog != null) {
                   			pbarDialog.dismiss();
                   		}
                   		errorPopup(activity,activity.getResources().getString(R.string.MSG_network_failure));
                   	} 
            }
		}
	};
	
	/**
	 * This method is used if network is not available 
	 * or network operator is not well define then this method 
	 * display alert to inform user 
	 * 
	 * @param context - Activity context
	 * @param msg - message to display
	 */
	private void errorPopup(final Context context, String msg) 
	{	
		try
		{
			// The dialog is shown only for an Activity context; any exception while building it is
			// logged and swallowed.
			if(context instanceof Activity)  {
				AlertDialog.Builder alertBldr;
				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msg);

				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
				alertBldr = new AlertDialog.Builder(context);		
				alertBldr.setMessage(msg).setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener()
				{					
					public void onClick(DialogInterface dialog, int id)
					{						
						dialog.dismiss();
						// Retry treats the context as AlbumsSurpriseMe and shows its more-results
						// view when that view exists.
						if(((AlbumsSurpriseMe)context).findViewById(R.id.more_result_search_main) != null) {
							((AlbumsSurpriseMe)context).findViewById(R.id.more_result_search_main).setVisibility(View.VISIBLE);
						}
						
						// loadingFlag tells which task failed, so Retry repeats a first-page load
						// or a page fetch.
						if(loadingFlag ==  1)//Load first time page
						{
							loadFirstTime = new LoadAlbums();
				         	loadFirstTime.execute();
						}
						else //Load next set of result
						{
							loadingMoreResult = true;
							loadNextSet = new loadMoreResult();
							loadNextSet.execute();
						}						
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{						
						dialog.dismiss();
						// Clearing the flag lets the next scroll to the end start a page fetch
						// again; the list is scrolled to the top and shown, since LoadAlbums hides
						// it.
						loadingMoreResult = false;
						listView.setSelectionAfterHeaderView();
						listView.setVisibility(View.VISIBLE);
					}
				}).create().show();
			}			
		}
		catch(Exception e)
		{
			Log.e("AlbumsAdapter", "Exception while displaying the network error popup");
		}
	}
	
	@Override
	public int getCount() { 
		// The extra count is the footer row, e.g. 20 albums with more expected give 21 rows,
		// position 20 being the footer.
		if(hasMoreResults)
			return filteredArray.size()+1; 
		else
			return filteredArray.size();
	}

	
	

	/**
	 * Load next set of result from server and append the result to existing list and use notifydatasetchanged
	 *
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {
		List<RoviMusicBean> newMusicList;
		HashMap response;
		AlbumsProvider albumsProvider = new AlbumsProvider();
		AlbumSearchDataProvider searchProvider = new AlbumSearchDataProvider();
		List<RoviMusicBean> searched;


		protected void onPreExecute() {	
			// Marks a page fetch so Retry in errorPopup reruns this task.
			loadingFlag =  2;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The timeout is armed before the blocking call; onPostExecute removes it on success
			// and on failure.
			albumsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE,30000);
			// A search query takes precedence; otherwise the similar list is paged with
			// pagedSimilarId, or the full list when it is null.
			if (pagedQuery != null) {
				searched = searchProvider.albumsProvider(pagedQuery, null, activity, indexCount);
			} else
			response = albumsProvider.musicListProvider(activity, indexCount, 
					false,pagedSimilarId,null);
			
			return null;			 
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Search results arrive parsed from the background step, while the album
				// provider's raw response is parsed here; a null response or parse error goes to
				// the catch and the error popup.
				newMusicList = pagedQuery != null ? searched : albumsProvider.parseMusicDetails(false, indexCount, activity,
					(String)response.get("response"), (Boolean)response.get("validProfile"));
				albumsLoadHandler.removeMessages(NETWORK_FAILURE);
				//Increasing rovi item index.
				indexCount = indexCount+newMusicList.size();
				
				newMusicList =removeDislikes(newMusicList,activity);
				//Add details to list and set page value
				filteredArray.addAll(newMusicList);
				// Taken from whichever provider made this fetch.
				hasMoreResults = pagedQuery != null ? searchProvider.isLastSetOfResult() : albumsProvider.isLastSetOfResult();
				loadingMoreResult = false;
				albumsAdapter.setHasMoreResults(hasMoreResults);
				// filteredArray is the same list object LoadAlbums passed to the adapter it
				// installed, so appending here and notifying albumsAdapter updates the visible
				// rows.
				albumsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				
				loadingMoreResult = false;
				errorPopup(activity,activity.getResources().getString(R.string.MSG_network_failure));
			} finally {
				albumsLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Index into colors, e.g. position 7 gives 1.
		final int colorPos = position % colors.length;
		HashMap<String,Object> actPosValue = new HashMap<String,Object>();
		
		// The footer is inflated anew each time and tagged so it is never recycled as an album
		// row.
		if (hasMoreResults && position == (getCount() - 1)) { 
			convertView = layoutInflater.inflate(R.layout.more_result_search, null);
			convertView.setTag("moreresults");
			convertView.setBackgroundResource(colors[colorPos]);
		} else {
			// A recycled footer view lacks the album row's children, so a fresh row is inflated
			// instead.
			if (convertView == null || (convertView.getTag() != null
					&& convertView.getTag().equals("moreresults"))) {
				convertView = layoutInflater.inflate(R.layout.albums_page_row, null);
			}
			
			TextView mMenuOption =  (TextView )convertView.findViewById(com.cs.scout.R.id.row_header);
			TextView mCount =  (TextView )convertView.findViewById(com.cs.scout.R.id.description_text);
			ImageView img = (ImageView) convertView.findViewById(com.cs.scout.R.id.row_icon);
			likeButton = (Button)convertView.findViewById(com.cs.scout.R.id.likebtn);
			disLikeButton = (Button)convertView.findViewById(com.cs.scout.R.id.dislikebtn);
			TextView mArtistName =(TextView)convertView.findViewById(com.cs.scout.R.id.artist_name);
			final TextView showSimilar=(TextView)convertView.findViewById(com.cs.scout.R.id.album_load_text);
			TextView mReleaseYr = (TextView)convertView.findViewById(com.cs.scout.R.id.release_year);
			Button mDetailsButton = (Button)convertView.findViewById(com.cs.scout.R.id.albums_details_btn);
			
			mMenuOption.setTypeface(gRnMedium);
			mArtistName.setTypeface(gRnBook);
			final RoviMusicBean albumBeanObj=getItem(position);
			
			mMenuOption.setText(albumBeanObj.getmovieTitle());
			// Title size by length: over 56 characters gives 10, 29 to 56 gives 12, otherwise 20;
			// a 40-character title gets 12.
			if(albumBeanObj.getmovieTitle().length()>56){
				mMenuOption.setTextSize(10);
			}else if(albumBeanObj.getmovieTitle().length()>28 
					&& albumBeanObj.getmovieTitle().length()<=56) {
				mMenuOption.setTextSize(12);
			} else {
				mMenuOption.setTextSize(20);
			}
			if(albumBeanObj.getHeadlineReviewComments() != null) {
				// Headlines over 85 characters are cut to the first 85 plus "...".
				if(albumBeanObj.getHeadlineReviewComments().length()>85) {
					mCount.setText(albumBeanObj.getHeadlineReviewComments().substring(0,85)+"...");
				} else {
					mCount.setText(albumBeanObj.getHeadlineReviewComments());
				}
			} else {
				mCount.setText("");
			}
			
			mArtistName.setText(albumBeanObj.getPrimaryArtists());
			showSimilar.setText("Show More "+albumBeanObj.getGenre());
			// "1999-05-01" shows as "1999"; a shorter value is shown as it is, a missing one as "".
			mReleaseYr.setText(GeneralUtilities.releaseYear(albumBeanObj.getReleaseYear()));
			
			// With no cover URL a star drawable is shown; otherwise the view is tagged with the
			// URL and the loader fills it.
			if(albumBeanObj.getURL() == null) {
				img.setImageResource(R.drawable.ratinglargestarfull);
			} else {
				img.setTag(albumBeanObj.getURL());
				imageLoader.displayImage(albumBeanObj.getURL(), activity, img);
			}
			
			// Each button gets its own map of action and position, which onClick reads to find the
			// album.
			actPosValue.put("action", "likemusic");
			actPosValue.put("position", position);
			likeButton.setTag(actPosValue);
			likeButton.setBackgroundResource(R.drawable.thumbup);
			likeButton.setOnClickListener(this);
			
			HashMap<String,Object> actPosValue1 = new HashMap<String,Object>();
			actPosValue1.put("action", "dislikemusic");
			actPosValue1.put("position", position);
			disLikeButton.setTag(actPosValue1);
			disLikeButton.setBackgroundResource(R.drawable.thumbdown);
			disLikeButton.setOnClickListener(this);
			
			mDetailsButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(activity,AlbumsDetails.class);
					
					Log.e("Search Adapter","---Rovi Music Bean----"+albumBeanObj.getmovieTitle());
					
					// The whole bean goes to the details screen under the key "artistdetail".
					i.putExtra("artistdetail", albumBeanObj);
					activity.startActivity(i);
				}
			});
			// The album id travels in the tag; the click copies it into similarAppId before
			// starting LoadAlbums.
			showSimilar.setTag(albumBeanObj.getId());
			showSimilar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FlurryManager.recordEvent(activity, FlurryManager.showSimilarMusic);
					similarAppId = showSimilar.getTag().toString();
					loadFirstTime = new LoadAlbums();
					loadFirstTime.execute();
				}
			});
			
			
			// The logged-in profile id is preferred, then the non-logged-in one; with neither the
			// key prefix becomes "null" through string concatenation.
			String profileID = null; 
			if(pref.readBooleanPreferences(activity,"shLogin","LoggedIn",false)) {
				profileID = pref.readStringPreferences(activity,
						"shLogin","LoginProfileID",null);
			} else if(pref.readBooleanPreferences(activity,"shLogin","NonLoggedIn",false)) {
				profileID =new SharedPrefrences().readStringPreferences(activity,
						"shLogin","NonLoginProfileID",null);
			}
			String albmTitle = albumBeanObj.getmovieTitle();
			
			// Saved votes are keyed by profile id plus title; a saved like or dislike turns its
			// button on and makes it unclickable, and a dislike also resets the like button's
			// image.
			String selectLike=pref.readStringPreferences(activity,"likeAlbum",profileID+albmTitle,null);
			if(selectLike != null && selectLike.equalsIgnoreCase("like")) {
				likeButton.setBackgroundResource(R.drawable.likebuttonon);
				likeButton.setClickable(false);
			}
			
			String selectDislike=pref.readStringPreferences(activity,"disLikeAlbum",profileID+albmTitle,null);
			if(selectDislike != null && selectDislike.equalsIgnoreCase("dislike")) {
				likeButton.setBackgroundResource(R.drawable.thumbup);
				disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
				disLikeButton.setClickable(false);
			}
		}
		return convertView;
	}

	

	public Filter getFilter() {
		// One NameFilter is created lazily and reused.
		if (filter == null) {
			filter = new NameFilter();
		}
		return filter;
	}

	/**
	 * Load Albums and clear existing list any appy filter query from the first page. 
	 *
	 */
	private class LoadAlbums extends AsyncTask<Void, Void, Void> {

		AlbumsProvider albumsProvider = new AlbumsProvider();
		HashMap response;

		protected void onPreExecute() {
			
			// Marks a first-page load for Retry, hides the list and shows a non-cancelable
			// progress dialog owned by the activity's parent.
			loadingFlag =  1;
			listView.setVisibility(View.INVISIBLE);
			pbarDialog = new ProgressDialog(activity.getParent());
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
		
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Arms the same 30-second timeout as page fetches.
			albumsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE,30000);
			
			// A "Show More" id loads that album's similar list from offset zero; otherwise the
			// unfiltered list is loaded.
			if(similarAppId != null)
			{
				response = albumsProvider.musicListProvider(activity, 0, 
						false, similarAppId,null);
				// The similar-albums id is used for one first load only; clearing it makes the next
				// full load unfiltered. Later pages go on with the same album's similar list.
				pagedSimilarId = similarAppId;
				pagedQuery = null;
				similarAppId = null;
			} else {
				response = albumsProvider.musicListProvider(activity, 0, 
					false, null,null);
			}
			return null;
		}

		@SuppressWarnings("null")
		@Override
		protected void onPostExecute(Void result) {

			try {
				// Parsing and dislike removal happen here; a failure goes to the catch, which
				// shows the error popup.
				filteredArray = albumsProvider.parseMusicDetails(false, 0, activity,
						(String)response.get("response"), (Boolean)response.get("validProfile"));
				filteredArray =removeDislikes(filteredArray,activity); 
				//Increasing rovi item index.
				indexCount =filteredArray.size();
				
				hasMoreResults = albumsProvider.isLastSetOfResult();
				if (filteredArray != null) {
				// The new adapter keeps the same filteredArray object, so later page fetches run
				// by this instance append to the list it shows.
				albumsAdapter = new SearchedCategoryAlbumsAdapter(activity, filteredArray,listView);
	
				albumsAdapter.setHasMoreResults(hasMoreResults);
				
				listView.invalidateViews();
	
				listView.setAdapter(albumsAdapter);
				listView.setVisibility(View.VISIBLE);
				noRecords.setVisibility(View.GONE);
				
				// Replaces any listener set by pageSearch; loads started here use this instance's
				// flags, tasks and offset.
				listView.setOnScrollListener(new OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) { 

				}

				@Override
				public void onScroll(AbsListView view, 	int firstVisibleItem, int visibleItemCount,int totalItemCount) {
					boolean loadMore = 	firstVisibleItem + visibleItemCount >= totalItemCount;

					if (albumsAdapter.isHasMoreResults()) {
						if(loadMore && !loadingMoreResult) {
							loadingMoreResult = true;
							loadNextSet = new loadMoreResult();	
							loadNextSet.execute();
						} else { 
							// Each scroll callback that does not start a fetch asks for garbage
							// collection.
							System.gc();
						}
					}
				}
			});
			}else {
				noRecords.setVisibility(View.VISIBLE);
			}
			} catch (Exception e) {

				errorPopup(activity,activity.getResources().getString(R.string.MSG_network_failure));
			}
			finally {
				// Runs on success and failure, so the progress dialog never stays open and no
				// stale timeout fires.
				pbarDialog.dismiss();
				albumsLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}
	
	
	private class NameFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive substring test on the title, e.g. "love" matches
			// "Lovesong".
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();

			ArrayList<RoviMusicBean> filt = new ArrayList<RoviMusicBean>();
			List<RoviMusicBean> lItems = new ArrayList<RoviMusicBean>();

			// Filter runs performFiltering on a worker thread, so it searches a snapshot copy of
			// completeList.
			synchronized (this) {
				lItems.addAll(completeList);
			}
			if(constraint!= null && constraint.toString().length() > 0) {
				int l = lItems.size();
				int position=0;
				
				for(position=0;position<l;position++) {
					RoviMusicBean albumBeanlist = lItems.get(position);
					
					if (albumBeanlist.getmovieTitle().toLowerCase().contains(constraint)) {
						filt.add(albumBeanlist);
					}
				}
				result.count = filt.size();
				result.values = filt;
			} else {
				// An empty constraint returns completeList itself, restoring every album.
				synchronized (this) {
					result.values = completeList;
					result.count = completeList.size();
				}
			}
			return result;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread after performFiltering.
			letterFiltered.clear();
			// Results go to letterFiltered and are then copied into filteredArray, which getCount and getItem read.
			letterFiltered.addAll((ArrayList<RoviMusicBean>) results.values);
			filteredArray.clear();
			filteredArray.addAll(letterFiltered);
			notifyDataSetChanged();
		}
	}

	@Override
	public RoviMusicBean getItem(int position) {
		return filteredArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	//To avoid albums which were disliked previously
	private static List<RoviMusicBean>  removeDislikes(List<RoviMusicBean> freshList, Context context) {
		String profileID = null;
		SharedPrefrences pref = new SharedPrefrences();
		
		RoviMusicBean roviMusicBean = new RoviMusicBean();
		List<RoviMusicBean> musicList = new ArrayList<RoviMusicBean>();
		if (pref.readBooleanPreferences(context, 
				"shLogin",
				"LoggedIn", false)) {
			profileID = pref.readStringPreferences(context, "shLogin",
					"LoginProfileID", null);
		} else if(pref.readBooleanPreferences(context,
				"shLogin",
				"NonLoggedIn", false)){
			profileID = new SharedPrefrences().readStringPreferences(context, "shLogin",
					"NonLoginProfileID", null);
		}
		
		if (freshList != null && !freshList.isEmpty()) {
			for (int position = 0; position < freshList.size(); position++) {
				roviMusicBean = freshList.get(position);
				String albumTitle = roviMusicBean.getmovieTitle();
				String select = pref.readStringPreferences(context, "disLikeAlbum",
						profileID +albumTitle, null);				
				if (!"dislike".equalsIgnoreCase(select)){
					musicList.add(roviMusicBean);
				}
			}			
		}
		return musicList;
	}

	/**
	 * Sends the like or dislike vote to the server
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void> {

		private int responseCode;
		/**
		 * These initializers run when onClick creates the task, so a later click changing the
		 * shared fields does not alter this vote.
		 */
		private final String musicId = selMusicId;
		private final String vote = likeOrDislike;
		private final String title = albumTitle;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... voids) {

			AlbumsProvider albumsProvider = new AlbumsProvider();
			// The vote is sent with the id, title and vote copied when the click created this
			// task.
			if(title != null) {
				responseCode = albumsProvider.likeMusic(activity, musicId, vote, title); 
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
	public void onClick(View v) {
		// Only the like and dislike buttons carry a map tag; any other view is logged and ignored.
		if(v.getTag() instanceof HashMap){
			HashMap<String, Object> actPosValue= (HashMap<String, Object>) v.getTag();
			
			// The tagged position indexes filteredArray as it stands at click time.
			selMusicId = filteredArray.get((Integer)actPosValue.get("position")).getId();//To get the Rovi Music Item.
			likeOrDislike = null;

			String votedAs = (String) positionMap.get(actPosValue.get("position"));
			albumTitle = filteredArray.get((Integer)actPosValue.get("position")).getmovieTitle();
			String action = (String)actPosValue.get("action"); 
			
			//Dont call twice for same Item.
			if (votedAs == null) {
				// Comparing with == matches because the tags hold the same string literals, which
				// Java interns.
				if(action == "likemusic") {
					likeOrDislike = "like";
					v.setBackgroundResource(R.drawable.likebuttonon);
					v.setClickable(false);
					
					
					positionMap.put(actPosValue.get("position"),likeOrDislike);
				} else if(action == "dislikemusic") {
					likeOrDislike = "dislike";
					v.setBackgroundResource(R.drawable.dislikebuttonon);
					v.setClickable(false);
					
					positionMap.put(actPosValue.get("position"),likeOrDislike);
				}
				// The task is started after either branch, so the vote fields it copies are
				// already set.
				RecordEvent re = new RecordEvent();
				re.execute();
			}
		} else {
			Log.e("Load Albums", "unable to find the List position in Album list");
		}
		
	}

	
	
	
}

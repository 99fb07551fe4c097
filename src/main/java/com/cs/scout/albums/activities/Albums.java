/*
 * Shows a paged, shuffled list of albums fetched from AlbumsProvider, leaving out albums the
 * current profile disliked. LoadAlbums fetches the first page from offset 0 behind a progress
 * dialog. After that, onScroll starts loadMoreResult at offset indexCount each time the list
 * reaches its end while the adapter reports more results. Each load sends a delayed
 * NETWORK_FAILURE message to AlbumsLoadHandler and removes it when it finishes. If a load is still
 * running after 30 seconds, the handler cancels it and shows a retry popup. loadingFlag tells that
 * popup which load to repeat. musicList, indexCount and loadingMoreResult are shared by the tasks,
 * the scroll listener and the handler.
 */
package com.cs.scout.albums.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.albums.adapters.AlbumsAdapter;
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Albums extends ListActivity implements AbsListView.OnScrollListener{

	// Declaration 
	private List<RoviMusicBean> musicList = new ArrayList<RoviMusicBean>();
	/**
	 * Copied into the adapter after each load. It comes from the provider's isLastSetOfResult.
	 */
	private Boolean hasMoreResults = false;
	private ProgressDialog pbarDialog;
	/**
	 * Offset for the next page request. It counts items as parsed, before dislikes are removed, so
	 * paging follows the server's numbering.
	 */
	private int indexCount;
	private AlbumsLoadHandler albumsLoadHandler;
	private AlbumsAdapter albumsAdapter;
	private LoadAlbums loadFirstTime;
	private loadMoreResult loadNextSet;
	public String surpriseMe;
	/**
	 * Guards against starting a second page load while one is running. It is set in onScroll or on
	 * retry, and cleared when the load finishes or its timeout fires.
	 */
	private boolean loadingMoreResult;
	/**
	 * 1 after LoadAlbums starts and 2 after loadMoreResult starts. The retry button uses it to
	 * choose which task to rerun.
	 */
	private int loadingFlag = 0;
	/**
	 * Message code for the 30-second load timeout.
	 */
	final int NETWORK_FAILURE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays false when the intent has no extras. It only chooses which analytics event is
		// logged.
		boolean fromHomeScreen = false;
		
		// surpriseMe is set only when extras exist with the key.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey("surpriseMe")){
				surpriseMe = getIntent().getExtras().getString("surpriseMe");
			}
			else {surpriseMe= null;}
			if(getIntent().getExtras().containsKey("homeMusicList")){
				fromHomeScreen = true;
			}
			else{
				fromHomeScreen = false;
			}
		}
		
		// Created on the UI thread in onCreate, so timeout messages sent from background threads
		// are handled on the UI thread.
		albumsLoadHandler = new AlbumsLoadHandler();
		loadFirstTime = new LoadAlbums();
		loadFirstTime.execute();
		if(fromHomeScreen){FlurryManager.recordEvent(this, FlurryManager.homeMusicList);}
		else{FlurryManager.recordEvent(this, FlurryManager.musicList);}	
		
	}

	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/* Function takes care of unbinding drawables */
	protected void onDestroy() {
		// Releases the drawables of the list's root, row and more-result views, each only if
		// present in the layout.
		super.onDestroy();
		if (findViewById(R.id.albums_main) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_main), this);
		if (findViewById(R.id.albums_page_row_id) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_page_row_id), this);
		if (findViewById(R.id.apps_moreresult) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult), this);
		
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/* Handle the back button click event */
	@Override
	public void onBackPressed() {
		// In surprise-me mode this activity is hosted by SurpriseMeActivtiyGroup. Back asks the
		// group to bring AlbumsSurpriseMe to the front instead of finishing.
		if (surpriseMe != null) {
			Intent intent = new Intent(this, AlbumsSurpriseMe.class);
			((SurpriseMeActivtiyGroup) getParent()).replaceContentView("AlbumsSurpriseMe", intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else
			finish();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		Log.e("Albums.java", "OnScroll called for Albums");
		// True when the last visible row is at or past the end. For example, first 12 + visible 8
		// = 20 ≥ total 20 starts a load, while 10 + 8 = 18 < 20 does not.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// No page is requested once the adapter reports no more results. This also covers scroll
		// events during an already running load.
		if (albumsAdapter.isHasMoreResults()) {
			// The flag is set before execute, so scroll events that arrive while the page
			// downloads do not start another task.
			if (loadMore && !loadingMoreResult) {   // last row so, instantiate a new asyntask
				loadingMoreResult = true;
				loadNextSet = new loadMoreResult();
				loadNextSet.execute();
			} else {
				// When more results exist but no load is due, a garbage collection is requested
				// instead.
				System.gc();
			}
		}
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * Load the musicList received from albums providers 
	 * @param context
	 * @return albumList after dislike removal
	 */
	private static List<RoviMusicBean> removeDislikes(List<RoviMusicBean> freshList, Context context){
		// Returns a new list holding the entries of freshList whose profile-and-title key is not
		// marked "dislike". A null or empty freshList gives an empty list.
		String profileID = null;
		String like = null;
		SharedPrefrences pref = new SharedPrefrences();
		String title;
		RoviMusicBean roviMusicBean = new RoviMusicBean();
		ArrayList<RoviMusicBean> musicList = new ArrayList<RoviMusicBean>();
	
		// The profile ID comes from the member login when LoggedIn is set, otherwise from the
		// guest ID when NonLoggedIn is set. If neither is set it stays null, and the key becomes
		// "null" followed by the title.
		if(pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)){

			profileID = pref.readStringPreferences(context, "shLogin", "LoginProfileID", null);
		}
		else if(pref.readBooleanPreferences(context, "shLogin", "NonLoggedIn", false)){

			profileID = new SharedPrefrences().readStringPreferences(context, "shLogin",  "NonLoginProfileID", null);
		}

		if(freshList != null && !freshList.isEmpty()){
			for (int i = 0; i < freshList.size(); i++) {
				roviMusicBean = freshList.get(i);
				title = roviMusicBean.getmovieTitle();

				// Dislikes are stored per profile in the disLikeAlbum group under profileID+title.
				// For profile "p1" and title "Blue", the key is "p1Blue".
				like = pref.readStringPreferences(context, "disLikeAlbum", profileID+title,null);

				// The match ignores case. Such an entry is left out of the result, and the same
				// value is written back under its key.
				if(like!=null && like.equalsIgnoreCase("dislike")){
					

					pref.writeStringPreferences(context, "disLikeAlbum", profileID+title, "dislike");
				}
				else{
					
					musicList.add(roviMusicBean);
				}
			}
			return musicList;
		}
		else{
			return musicList;
		}
	}
	/**
	 * This method display the network error popup when there are no albums load 
	 * @param context
	 */
	private void errorPopup(final Context context, String msg){
		try {
			// Nothing is shown for a context that is not an Activity. Any exception while building
			// or showing the dialog is logged, not rethrown.
			if(context instanceof Activity){
				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msg);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
				AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Shows the more-result footer again before the retry.
						if(findViewById(R.id.apps_moreresult)!=null)findViewById(R.id.apps_moreresult).setVisibility(View.VISIBLE);
						// Retry reruns whichever load last started. LoadAlbums rebuilds the list,
						// while loadMoreResult sets the loading guard again and fetches from
						// indexCount.
						if(loadingFlag==1){			    	
							loadFirstTime = new LoadAlbums();
							loadFirstTime.execute();
						}else{
							loadingMoreResult = true;
							loadNextSet = new loadMoreResult();
							loadNextSet.execute();
							
						}
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Cancel leaves the list as it is and moves the selection to the first row
						// after any header.
						getListView().setSelectionAfterHeaderView();
					}
				}).create();
				alertDialog.show();

			}
			
		} catch (Exception e) {
			Log.e("Albums", "Exception while displaying the network error popup");
		}
	}
	
	/**
	 * Handles the network failure timeout: a load still running 30 seconds
	 * after it started is cancelled and the error popup is shown.
	 *
	 */
	private class AlbumsLoadHandler extends Handler{
		/**
		 * Runs on the UI thread 30 seconds after a load sent NETWORK_FAILURE, unless that load's
		 * onPostExecute has already removed the message.
		 */
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case NETWORK_FAILURE:{
				// Acts only if a load is still running. It cancels that task, clears the loading
				// guard for a page load, closes the progress dialog and offers a retry.
				if((musicList == null && musicList.isEmpty()) || ((loadFirstTime != null && loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) || (loadNextSet != null && loadNextSet.getStatus()==
					AsyncTask.Status.RUNNING))){
					if(loadFirstTime.getStatus() == AsyncTask.Status.RUNNING){
						loadFirstTime.cancel(true);
					}else if(loadNextSet.getStatus() == AsyncTask.Status.RUNNING){
						loadNextSet.cancel(true);
						loadingMoreResult = false;
					}
					pbarDialog.dismiss();
					errorPopup(Albums.this, getResources().getString(R.string.MSG_network_failure));
					
				}

				break;
			}
			}
		}
	}
	/**
	 * Asynctask to load initial result
	 *
	 */
	private class LoadAlbums extends AsyncTask<Void, Void, Void>{
		/**
		 * Each task instance has its own provider. Load-similar state set on one task's provider
		 * is not seen by another task.
		 */
		AlbumsProvider albumsProvider = new AlbumsProvider();
		HashMap response;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Marks this as the first-page load for retry, and restarts paging at offset 0.
			loadingFlag=1;
			indexCount = 0;
			albumsProvider.setLoadSimilar(false);
			// The progress dialog is built on the parent activity, because this list runs inside a
			// host activity.
			pbarDialog = new ProgressDialog(getParent());
			pbarDialog.setMessage(getResources().getString(R.string.processing));
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The timeout is queued as the request starts. The finally block in onPostExecute
			// removes it once results, or a failure, come back.
			albumsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000L);
			response = albumsProvider.musicListProvider(Albums.this, 0, false, null, surpriseMe);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The raw response text and the validProfile flag from the provider's map are
				// parsed into beans. A missing map or wrong type lands in the catch and shows the
				// network-error popup.
				musicList = albumsProvider.parseMusicDetails(false, 0, Albums.this, (String)response.get("response"), 
						(Boolean)(response.get("validProfile")));
				if(musicList!=null){
					Log.e("musiclistsize before removal", musicList.size()+"");
					// The offset grows by the parsed count before dislikes are removed. For
					// example, 20 parsed with 3 disliked gives indexCount 20 and 17 rows shown.
					indexCount += musicList.size();
					musicList = removeDislikes(musicList, Albums.this);
					Log.e("musiclistsize after removal", musicList.size()+"");
					// Each page is shuffled on its own, so later pages are appended after earlier
					// ones, not mixed into them.
					Collections.shuffle(musicList);
					hasMoreResults = albumsProvider.isLastSetOfResult();
					ListView listView = getListView();
					albumsAdapter = new AlbumsAdapter(Albums.this, musicList, listView);
					albumsAdapter.setHasMoreResults(hasMoreResults); /* sets the flag of hasMoreResult */
					listView.setAdapter(albumsAdapter);
					listView.setOnScrollListener(Albums.this);
					// Only for the normal album list, the shown albums are handed to
					// UpdatePrefrencesService through its static fields before the service starts.
					if(surpriseMe==null){
						
						UpdatePrefrencesService.context=Albums.this;
						UpdatePrefrencesService.albums=musicList;
						
						Intent updatePrefs = new Intent(Albums.this, UpdatePrefrencesService.class);
						startService(updatePrefs);
						
						
					}
				}
			} catch (Exception e) {
				Log.e("Albums", "Exception ", e);
				errorPopup(Albums.this, getResources().getString(R.string.MSG_network_failure));
			}finally{
				// Runs on success and failure alike: the progress dialog closes and the pending
				// timeout is dropped.
				pbarDialog.dismiss();
				albumsLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}

	}

	/**
	 * Asynctask to load the next set of results
	 *
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void>{
		AlbumsProvider albumsProvider = new AlbumsProvider();
		HashMap response;
		List<RoviMusicBean> newMusicList;
		@Override
		protected void onPreExecute() {
			// Marks the running load as a page load, so a retry continues paging instead of
			// reloading.
			loadingFlag=2;
		}

		@Override
		protected Void doInBackground(Void... params) {
			albumsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000L);
			// Requests the page that starts at indexCount, the number of items parsed so far.
			response = albumsProvider.musicListProvider(Albums.this, indexCount, false, null, surpriseMe);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				newMusicList = albumsProvider.parseMusicDetails(false, indexCount, Albums.this, (String)response.get("response"), 
						(Boolean)(response.get("validProfile")));
				if(newMusicList!=null){
					Log.i("Albums", "More,musiclistsize before removal "+newMusicList.size());
					// For example, 20 earlier items and 20 new ones give an offset of 40 for the
					// next request, whatever dislikes removed.
					indexCount = indexCount+newMusicList.size();
					newMusicList = removeDislikes(newMusicList, Albums.this);
					Log.e("Albums", "More,musiclistsize after removal "+newMusicList.size());
					Collections.shuffle(newMusicList);
					musicList.addAll(newMusicList);
				}
				// Cleared here even when parsing returned null, so scrolling can start the next
				// load.
				loadingMoreResult = false;
				hasMoreResults = albumsProvider.isLastSetOfResult();
				// When the provider switched to similar results, the list is replaced by this page
				// under a new adapter instead of being appended to.
				if(albumsProvider.isLoadSimilar()){
					ListView listView = getListView();
					musicList = newMusicList;
					// The offset restarts from this page's size after dislike removal, plus one.
					// For example, 15 remaining items give 16.
					indexCount = musicList.size();
					indexCount = indexCount + 1;
					albumsAdapter = new AlbumsAdapter(Albums.this, musicList, listView);
					albumsAdapter.setHasMoreResults(hasMoreResults); /* sets the flag of hasMoreResult */
					listView.setAdapter(albumsAdapter);
					listView.setOnScrollListener(Albums.this);
					albumsProvider.setLoadSimilar(false);
				}
				else{
					// Normal case: the new rows were added to musicList above, and the current
					// adapter is refreshed.
					albumsAdapter.setHasMoreResults(hasMoreResults);
					albumsAdapter.notifyDataSetChanged();
				}
				

			} catch (Exception e) {
				Log.e("Albums", "Exception ", e);
			}finally{
				// Drops the pending timeout even if parsing failed. Unlike the first load, no
				// popup is shown for that failure.
				albumsLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}

}

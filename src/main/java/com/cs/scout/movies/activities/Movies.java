/*
 * Shows a shuffled list of movies fetched in pages from MoviesProvider, hides any the current
 * profile has disliked, and fetches the next page when the list is scrolled to its end. onCreate
 * starts LoadMovies for offset 0. Its result builds the adapter and registers the activity as
 * scroll listener, after which onScroll starts loadMoreResult, which appends to the same list.
 * Each task posts a 30-second NETWORK_FAILURE message to MoviesLoadHandler before fetching and
 * removes it when done, so a fetch that outlasts it is cancelled and errorPopup offers Retry.
 * loadingFlag tells Retry which load to repeat, and loadingMoreResult keeps onScroll from starting
 * a second page load.
 */
package com.cs.scout.movies.activities;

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
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.movies.adapters.MoviesAdapter;
import com.cs.scout.movies.dataproviders.MoviesProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the list of movies and loads further results while scrolling.
 */

public class Movies extends ListActivity implements AbsListView.OnScrollListener{
    /**
     * Used as a prefix for log tags; the timing logs append a phase name to it.
     */
    private static final String TAG = Movies.class.getName();
    /**
     * Shown only during the first load; LoadMovies' finally block and the timeout handler both
     * dismiss it.
     */
    private ProgressDialog pbarDialog;
    /**
     * Copied from the provider after each load and passed to the adapter; onScroll reads the
     * adapter's copy, not this field.
     */
    private Boolean hasMoreResults = false;
    /**
     * Per instance, as the movies tab and a genre's list may be open together. It is the number of
     * fetched items that is sent as the start offset of the next request.
     */
    private int indexCount;
    /**
     * Handed to the adapter by reference. Load-more appends to this same list, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private List<RoviMovieBean> movieList = new ArrayList<RoviMovieBean>();
    /**
     * Created only once a first load succeeds, and the scroll listener is attached only after
     * that, so onScroll never sees it null.
     */
    private MoviesAdapter moviesAdapter;
    /**
     * Kept so MoviesLoadHandler can check its status and cancel it on timeout; Retry replaces it
     * with a new task, since an AsyncTask runs only once.
     */
    private LoadMovies loadFirstTime;
    private loadMoreResult loadNextSet;
    /**
     * 0 before any load, 1 once LoadMovies starts, 2 once a page load starts; Retry repeats
     * LoadMovies when it is 1 and a page load otherwise.
     */
    private int loadingFlag = 0;
    /**
     * The what-code of the delayed watchdog message that each task posts before fetching.
     */
    final int NETWORK_FAILURE = 1;
    /**
     * Created in onCreate on the main thread, so messages posted from doInBackground are handled
     * there and may touch dialogs and views.
     */
    private MoviesLoadHandler moviesLoadHandler;
    /**
     * Sent with every fetch; when not null, Back returns to MoviesSurpriseMe instead of finishing.
     */
    private String surpriseMe;
    /**
     * Set when a page load starts and cleared when it finishes, fails or times out; onScroll
     * starts no page load while it is set.
     */
    private boolean loadingMoreResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean fromHomeScreen = false;
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("surpriseMe")){
                surpriseMe= getIntent().getExtras().getString("surpriseMe");
            }else{
                surpriseMe = null;
            }
            if(getIntent().getExtras().containsKey("homeMovieList")){
            	fromHomeScreen = true;
            } else {
            	fromHomeScreen = false;
            }
        }

        moviesLoadHandler =  new MoviesLoadHandler();

        loadFirstTime = new LoadMovies();
        loadFirstTime.execute();
        if(fromHomeScreen){
            FlurryManager.recordEvent(this, FlurryManager.homeMoviesList);
        } else {
            FlurryManager.recordEvent(this, FlurryManager.moviesList);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three views is unbound only if it is found in this activity's layout.
        if (findViewById(R.id.movies_page_main) != null) {
            GeneralUtilities.unbindDrawables(findViewById(R.id.movies_page_main), this);
        }
        if (findViewById(R.id.albums_page_row_id) != null) {
            GeneralUtilities.unbindDrawables(findViewById(R.id.albums_page_row_id), this);
        }
        if (findViewById(R.id.apps_moreresult) != null) {
            GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult), this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed () {
        // In the surprise-me flow the parent must be a SurpriseMeActivtiyGroup, whose content is
        // switched back to MoviesSurpriseMe.
        if(surpriseMe != null){
            Intent intent=new Intent(this,MoviesSurpriseMe.class);
            SurpriseMeActivtiyGroup parentActivity = (SurpriseMeActivtiyGroup) getParent();
            parentActivity.replaceContentView("MoviesSurpriseMe", intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }else{
            finish();
        }
    }



    /**
     * Removes disliked movies from the list in place and returns the same list. The key is the
     * profile id followed by the title, so profile p7 and title Heat read key p7Heat in the
     * disLikeMovie store, and the match ignores case. The id comes from LoginProfileID when logged
     * in, else from NonLoginProfileID when the non-logged-in flag is set; with neither it stays
     * null, and Java writes it into the key as null.
     */
    public static List<RoviMovieBean> removeDislikes(
            List<RoviMovieBean> freshList, Context context) {
        String select = null, profileID =null;
        String movieTitle;
        SharedPrefrences pref = new SharedPrefrences();

        boolean isLoggedIn;
        isLoggedIn = pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false);
        if(isLoggedIn){

            profileID = pref.readStringPreferences(context, "shLogin","LoginProfileID", null);
        }else if (pref.readBooleanPreferences(context, "shLogin","NonLoggedIn", false)) {

            profileID =   new SharedPrefrences().readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
        }
        // A null or empty list is returned as it is.
        if (freshList  == null || freshList.size()<=0 )
            return freshList;
        //use an iterator to access the element
        for(Iterator<RoviMovieBean> iterator = freshList.iterator(); iterator.hasNext(); ){
            //get the element itself
            RoviMovieBean movie = iterator.next();
            movieTitle = movie.getMovieTitle();


            select = pref.readStringPreferences(context,"disLikeMovie",profileID+movieTitle, null);
            if(select != null && select.equalsIgnoreCase("dislike")){
                pref.writeStringPreferences(context, "disLikeMovie",profileID+movieTitle, "dislike");
                // Removing through the iterator allows deleting during the loop without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        return freshList;
    }
    
    /**
     * Left empty; paging is driven from onScroll alone.
     */
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

    /**
     * Loads the first page from offset 0 and builds the list, adapter and scroll listener from it;
     * the timing logs only record each phase.
     */
    private class LoadMovies extends AsyncTask<Void, Void, Void> {

        MoviesProvider moviesProvider = new MoviesProvider();
        HashMap response;
        Time now = new Time();

        @Override
        protected void onPreExecute() {
        	now.setToNow();
            Log.w(TAG + "Time in Pre", now.toMillis(true)+ "");
            super.onPreExecute();
            // Resetting the offset here means a Retry of the first load starts again from 0.
            indexCount = 0;
            moviesProvider.setLoadSimilar(false);
            loadingFlag = 1;
            // Built on the hosting parent activity and not cancelable, so only the finally block
            // or the timeout handler closes it.
            pbarDialog = new ProgressDialog(getParent());
            pbarDialog.setMessage(getResources().getString(R.string.processing));
            pbarDialog.setCancelable(false);
            pbarDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
        	now.setToNow();
            Log.w(TAG + "Time before Call", now.toMillis(true)+ "");
            // fetch first set of data
            moviesLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);

            response = moviesProvider.movieListProvider(Movies.this, 0, false,
                    null, surpriseMe);
            now.setToNow();
            Log.w(TAG + "Time after Call", now.toMillis(true)+ "");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	try{
        	now.setToNow();
            Log.w(TAG + "Time before Parse", now.toMillis(true)+ "");
            // A null response map or a failed parse throws here, and the catch shows the network
            // error popup.
            movieList = moviesProvider.parseMovieDetails(0, false, Movies.this, (Boolean)response.get("validProfile") , (String)response.get("response"));
            now.setToNow();
            Log.w(TAG + "Time after Parse", now.toMillis(true)+ "");
            if (movieList != null) {
                Log.w(TAG + "movielistsize before removal", movieList.size()+"");
                // Counts the movies fetched, disliked ones included: with 20 fetched the next
                // request starts at 20.
                indexCount = indexCount + movieList.size();
                movieList = removeDislikes(movieList, Movies.this);
                Log.w(TAG + "movielistsize after removal", movieList.size()+"");
                // Shuffled before the adapter gets the list, so the first page shows in random
                // order.
                Collections.shuffle(movieList);
                // The provider's isLastSetOfResult value is what the adapter is given as having
                // more results.
                hasMoreResults = moviesProvider.isLastSetOfResult();
                ListView listView = getListView();
                moviesAdapter = new MoviesAdapter(Movies.this, movieList, listView);
                moviesAdapter.setHasMoreResults(hasMoreResults);
                listView.setAdapter(moviesAdapter);
                // Attached only now, after the adapter exists, because onScroll reads the adapter.
                listView.setOnScrollListener(Movies.this);

                // The service reads its context and movie list from these static fields, so they
                // are set before startService.
                UpdatePrefrencesService.context = Movies.this;
                UpdatePrefrencesService.movies = movieList;
                Intent updatePrefs = new Intent(Movies.this, UpdatePrefrencesService.class);
                startService(updatePrefs);
            }
        	} catch (Exception e) {
                e.printStackTrace();
                errorPopup(Movies.this, getResources().getString(R.string.MSG_network_failure));
            } finally {
                // Runs on success and on failure, so the watchdog cannot fire after this load has
                // ended and the dialog does not stay up.
                moviesLoadHandler.removeMessages(NETWORK_FAILURE);
                pbarDialog.dismiss();
                now.setToNow();
                Log.w(TAG + "Time in finally", now.toMillis(true)+ "");
            }
        }
    }

    /**
     * Fetches the page at indexCount and appends it to movieList, or replaces the list and adapter
     * with it when the provider reports load-similar.
     */
    private class loadMoreResult extends AsyncTask<Void, Void, Void> {
        HashMap response;
        List<RoviMovieBean> newMovieList;
        MoviesProvider moviesProvider;

        @Override
        protected void onPreExecute() {
            moviesProvider = new MoviesProvider();
            // Marks the page load as the one Retry should repeat.
            loadingFlag = 2;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            moviesLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);
            // The offset changes only in onPostExecute on the main thread, and loadingMoreResult
            // keeps a second page load from starting meanwhile.
            response = moviesProvider.movieListProvider(Movies.this, indexCount,
                    false, null, surpriseMe);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	try{
            newMovieList = moviesProvider.parseMovieDetails(indexCount, false, Movies.this, (Boolean)response.get("validProfile"), (String)response.get("response"));
            if (newMovieList != null) {
            	Log.w(TAG + "More," + "movielistsize before removal", newMovieList.size()+"");
                indexCount = indexCount + newMovieList.size();
                newMovieList = removeDislikes(newMovieList, Movies.this);
                Log.w(TAG + "More," + "movielistsize after removal", newMovieList.size()+"");
                // Only the new page is shuffled, so rows already shown keep their positions.
                Collections.shuffle(newMovieList);
                // Appending to the list the adapter holds lets notifyDataSetChanged show the new
                // rows.
                movieList.addAll(newMovieList);
            }
            // Cleared before the rest of the update so the next scroll to the end can start
            // another page.
            loadingMoreResult = false;
            hasMoreResults = moviesProvider.isLastSetOfResult();
            // In load-similar mode the fetched page becomes the whole list: with 12 movies left
            // after removal, indexCount becomes 12 + 1 = 13, and a new adapter is set.
            if(moviesProvider.isLoadSimilar()) {
                ListView listView = getListView();
                movieList = newMovieList;
                indexCount = movieList.size();
                indexCount = indexCount+1;
                moviesAdapter = new MoviesAdapter(Movies.this, movieList, listView);
                moviesAdapter.setHasMoreResults(hasMoreResults);
                listView.setAdapter(moviesAdapter);
                listView.setOnScrollListener(Movies.this);
                moviesProvider.setLoadSimilar(false);
            } else {
                moviesAdapter.setHasMoreResults(hasMoreResults);
                moviesAdapter.notifyDataSetChanged();
            }
            // Runs after either branch, so the adapter always gets the latest flag and a refresh.
            moviesAdapter.setHasMoreResults(hasMoreResults);
            moviesAdapter.notifyDataSetChanged();
        }catch (Exception e) {
            e.printStackTrace();
            // Cleared on failure too, or scrolling could never start another page.
            loadingMoreResult = false;
            errorPopup(Movies.this, getResources().getString(R.string.MSG_network_failure));
        }  finally {
            moviesLoadHandler.removeMessages(NETWORK_FAILURE);
        }
        }

    }



    /**
     * loadMore is true once the last visible row reaches the end: with firstVisibleItem 15,
     * visibleItemCount 5 and totalItemCount 20, 15 + 5 >= 20. A page load starts only when the
     * adapter reports more results and none is running; otherwise, while more results remain,
     * garbage collection is requested.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
    		int totalItemCount) {
    	boolean loadMore ;
    	
    	if( firstVisibleItem + visibleItemCount >= totalItemCount ) {
    		loadMore = true;
    	}else {
    		loadMore = false;
    	}
    	
    	if( moviesAdapter.isHasMoreResults() ) {
    		if (loadMore && !loadingMoreResult) {
    			loadingMoreResult = true;
    			loadNextSet = new loadMoreResult();
    			loadNextSet.execute();
    		} else {
    				System.gc();
    			}
    	} 
    }

    /**
     * Handles the watchdog message posted by both tasks.
     */
    private class MoviesLoadHandler extends Handler{

        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case NETWORK_FAILURE:
                    // When neither task is running, the load has already ended and the message is
                    // ignored.
                    if ((loadFirstTime == null || loadFirstTime.getStatus() != AsyncTask.Status.RUNNING)
                            && (loadNextSet == null
                            || loadNextSet.getStatus() != AsyncTask.Status.RUNNING)) {
                        break;
                    }

                    // The first load is checked first and at most one task is cancelled. A
                    // cancelled task skips onPostExecute, so the dialog and popup are handled
                    // here.
                    if(loadFirstTime.getStatus() == AsyncTask.Status.RUNNING){
                        loadFirstTime.cancel(true);
                    }else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING){
                        loadNextSet.cancel(true);
                        loadingMoreResult = false;
                    }
                    pbarDialog.dismiss();

                    errorPopup(Movies.this,getResources().getString(R.string.MSG_network_failure));
                    break;
            }
        }
    }

    /**
     * Shows a non-cancelable alert with Retry and Cancel, only when context is an Activity; any
     * exception while building or showing it is only logged.
     */
    private void errorPopup(final Context context, String msg) {
        try {
            if (context instanceof Activity) {

                TextView txt = new TextView(context);
                txt.setGravity(Gravity.CENTER_HORIZONTAL);
                txt.setPadding(5,5,5,5);
                txt.setText(msg);
                txt.setTextSize(50);
                txt.setTextColor(Color.RED);

                new AlertDialog.Builder(context).setMessage(msg).setCancelable(
                        false).setPositiveButton(
                        "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if(findViewById(R.id.apps_moreresult)!=null){
                                    findViewById(R.id.apps_moreresult).setVisibility(View.VISIBLE);
                                }
                                // Retry repeats the load named by loadingFlag with a new task,
                                // setting loadingMoreResult first so onScroll does not start a
                                // duplicate page load.
                                if (loadingFlag == 1) {
                                    loadFirstTime = new LoadMovies();
                                    loadFirstTime.execute();
                                } else {
                                    loadingMoreResult = true;
                                    loadNextSet = new loadMoreResult();
                                    loadNextSet.execute();
                                }
                            }
                        }).setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                
                                // Cancel moves the selection to the first list item after any
                                // header view.
                                getListView().setSelectionAfterHeaderView();
                            }
                        }).create().show();
            }

        } catch (Exception e) {
            Log.e(TAG + "Movies",
                    "Exception while displaying the network error popup");

        }
    }


}

/*
 * Shows a list of movie categories and lets the user switch it to movie search results.
 * `SearchCategory_AT` loads the categories off the UI thread and fills `categoryList`, which backs
 * `categoryAdapter`. A tap on the search icon, or a key press in the search field, calls
 * `reloadList`. `reloadList` runs the search on a worker thread, then swaps the list view's
 * adapter to `movieAdapter`, which is backed by `movieSearchList`. The clear icon puts
 * `categoryAdapter` back. `countChar` tags each search thread so that only the newest one posts
 * its results.
 */
package com.cs.scout.movies.activities;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.movies.adapters.MovieSearchCatAdapter;
import com.cs.scout.movies.adapters.SearchedCategoryMoviesAdapter;
import com.cs.scout.movies.dataproviders.MovieSearchDataProvider;
import com.cs.scout.movies.dataproviders.MoviesProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

public class MoviesSurpriseMe extends Activity implements View.OnClickListener,View.OnKeyListener {

    private static final String TAG = MoviesSurpriseMe.class.getName();
        ImageView searchIcon;
        ImageView discoverHome;
       MovieSearchCatAdapter categoryAdapter;
       /**
        * The same list instance is handed to `categoryAdapter`, so it must be refilled in place
        * rather than reassigned for the adapter to see new categories.
        */
       List<CategorySearchBean> categoryList=null;
       public static LocalActivityManager manager;
       SearchedCategoryMoviesAdapter movieAdapter;
       TextView noRecords;
       LinearLayout progressBarLayout ;
       View lineView;
       EditText searchBar;
       ListView searchResultList;
       TextWatcher filterTxtWatcher;

       public static final   String LOG_CLASS = MoviesSurpriseMe.class.getName();
       private ImageView searchCross;
       MovieSearchDataProvider movieSearchDataProvider =null;
       /**
        * Replaced with a fresh list in `onPreExecute`, then with the parsed result in
        * `onPostExecute`, whose entries are copied into `categoryList`.
        */
       List<CategorySearchBean> catListFinal=new ArrayList<CategorySearchBean>();
       /**
        * Incremented once per search thread, which keeps its own copy. For example, two quick
        * searches take numbers 1 and 2, and when the first finishes `countChar` is already 2, so
        * its results are dropped.
        */
       int countChar=0;
       String trxtEntered="";
       List<RoviMovieBean> movieSearchList=null;
       /**
        * In this class it is only ever cleared, before each search.
        */
       List<RoviMovieBean> movieSearchListAll=new ArrayList<RoviMovieBean>();
       Boolean hasMoreResults=false;

      @Override
      public void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.moviesearchlist);
              searchCross=(ImageView)findViewById(R.id.SearchFieldIcon);
              categoryList=new ArrayList<CategorySearchBean>();
              lineView=findViewById(R.id.Viewseaerch);
              searchIcon=(ImageView)findViewById(R.id.SearchIcon);
              searchBar=(EditText)findViewById(R.id.searchBar);
              searchResultList=(ListView)findViewById(R.id.searchList);
              progressBarLayout=(LinearLayout)findViewById(R.id.LayoutProgress);
              noRecords=(TextView)findViewById(R.id.TextNoResults);
              // The list starts out showing categories, and `movieAdapter` is only attached once
              // search results arrive.
              categoryAdapter=new MovieSearchCatAdapter(this,categoryList);
			  movieSearchList=new ArrayList<RoviMovieBean>();
			  searchResultList.setAdapter(categoryAdapter);
			  searchBar.setOnKeyListener(this);
			  // The task only touches `categoryAdapter` and the category views, so creating
			  // `movieAdapter` after this call does not matter to it.
			  new SearchCategory_AT().execute(); 
			   movieAdapter=new SearchedCategoryMoviesAdapter(this,movieSearchList,searchResultList);
              
              searchCross.setOnClickListener(new View.OnClickListener() {
				
				@Override
					public void onClick(View v) {
						if(!(searchBar.getText().toString()==null && searchBar.getText().toString().length()==0)){
							searchBar.setText(null);
							// Clearing the query returns the list to the category adapter and
							// hides the progress bar of any search still running.
							searchResultList.setAdapter(categoryAdapter);
						    searchResultList.setVisibility(View.VISIBLE);
						    progressBarLayout.setVisibility(View.GONE);
						    if(categoryList==null){
						    	noRecords.setVisibility(View.VISIBLE);
						    }else{
						    	noRecords.setVisibility(View.GONE);
						    }
							// Empties the results list so a later attach of `movieAdapter` starts
							// blank.
							movieSearchList.clear();						
						}
					}
				});
              searchIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					FlurryManager.recordEvent(MoviesSurpriseMe.this, FlurryManager.searchForMovie);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
					trxtEntered=searchBar.getText().toString();
					
				
					searchResultList.invalidateViews();
					// Each search builds a new adapter over the same `movieSearchList`, which
					// `reloadList` refills.
					movieAdapter=new SearchedCategoryMoviesAdapter(MoviesSurpriseMe.this,movieSearchList,searchResultList);
				    lineView.setVisibility(View.GONE);
					// An empty query only shows a toast, and no search thread starts.
					if(trxtEntered.length()==0){
						String entertext=getResources().getString(R.string.entertext);
						Toast.makeText(MoviesSurpriseMe.this, entertext, Toast.LENGTH_SHORT).show();
					}else{
						movieSearchListAll.clear();
						reloadList();
					}
				}
			});
              FlurryManager.recordEvent(this, FlurryManager.movie_search);
     }

	/**
	 * Loads the movie categories for the surprise-me list.
	 */
	private class SearchCategory_AT extends AsyncTask<Void, Void, Void>
  	{
  		String response;
  		CategorySearchBean categorySearchBean;
  	    MoviesProvider movieDataProvider;
  		@Override
  		protected void onPreExecute()
  		{			    			
  			// The provider is shared by both phases: `doInBackground` fetches the raw response and
  			// `onPostExecute` parses it on the UI thread.
  			movieDataProvider = new MoviesProvider();
  			progressBarLayout.setVisibility(View.VISIBLE);
  			catListFinal=new ArrayList();
  		}
  		@Override
  		protected Void doInBackground(Void... params) 
  		{
  			try 
  			{
  				response= movieDataProvider.getSurpriseMeCat(MoviesSurpriseMe.this);			   						

  			}
  			catch (Exception exception) 
  			{
  				// A failed fetch leaves `response` null, which is then passed to the parser.
  				Log.e(TAG + "",
  						"Exception while getting the category list for movies: ", exception);
  			}
  			return null;
  		}
  		@Override
  		protected void onPostExecute(Void result) 
  		{
  			try {
  				catListFinal = movieDataProvider.parseMovieCatDet(response,MoviesSurpriseMe.this);
  				// Clearing happens before the null check, so a null parse result leaves no
  				// categories and shows the no-records text instead.
  				categoryList.clear();
  				if(catListFinal==null){
  					progressBarLayout.setVisibility(View.GONE);
    		        noRecords.setVisibility(View.VISIBLE);
  				}else {
					categoryList.addAll(catListFinal);
					categoryAdapter.notifyDataSetChanged();
					lineView.setVisibility(View.VISIBLE);
					progressBarLayout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
  		}
  	}
  	@Override
  	protected void onDestroy(){
  		super.onDestroy();
		// Each of the four layout roots is unbound only if it is found in this activity's view
		// hierarchy.
		if(findViewById(R.id.moviesearchcategorylist_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.moviesearchcategorylist_main),this);
		if(findViewById(R.id.searchcategoryrow_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.searchcategoryrow_main),this);
		if(findViewById(R.id.more_result_search_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.more_result_search_main), this);
		if(findViewById(R.id.albums_page_row_id)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_page_row_id), this);
	}

	protected void onStop(){
		super.onStop();
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	 // Only key-down with code 66 while the search field has focus is handled, and it runs the
	 // same steps as the search icon.
	 if (keyCode== 66 && event.getAction() == KeyEvent.ACTION_DOWN && searchBar.isFocused()) {
		
		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
				trxtEntered=searchBar.getText().toString();
				searchResultList.invalidateViews();
				movieAdapter=new SearchedCategoryMoviesAdapter(MoviesSurpriseMe.this,movieSearchList,searchResultList);
				lineView.setVisibility(View.GONE);
				if(trxtEntered.length()==0){
					String entertext=getResources().getString(R.string.entertext);
					Toast.makeText(MoviesSurpriseMe.this, entertext, Toast.LENGTH_SHORT).show();
				}else{
					movieSearchListAll.clear();
					reloadList();
				}
			// Returning true consumes the key event, while any other key falls through with false
			// so normal input continues.
			return true;
	 }
		return false;
	}

	@Override
	public void onClick(View arg0) {
		
	}	
	private void reloadList(){
		// Hides the list and shows the progress bar before the worker thread starts, and the
		// UI-thread runnable reverses this.
		noRecords.setVisibility(View.GONE);
		progressBarLayout.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
		Thread threadSearch=new Thread(){
			
			@Override
			public void run(){
				 // Only the latest search may update the list
				 countChar++;
				 final int threadnum = countChar;
				 movieSearchDataProvider = new MovieSearchDataProvider();
				 // The query is read from the field when the thread runs, not when the search was
				 // triggered.
				 // Each search keeps its own result list, so the list this search posts is its own.
				 final List<RoviMovieBean> movieListTemp =(ArrayList<RoviMovieBean>) movieSearchDataProvider.moviesProvider(searchBar.getText().toString(), null,MoviesSurpriseMe.this,0);
				 // The flag is stored and passed to the adapter before the newest-search check, so
				 // every finishing thread sets it.
				 hasMoreResults=movieSearchDataProvider.isLastSetOfResult();
				 movieAdapter.setHasMoreResults(hasMoreResults);
					if (threadnum == countChar) {
					    runOnUiThread(new Runnable() {
					      public void run() {
						    	// Runs on the UI thread, so the adapter's backing list is only
						    	// changed there.
						    	movieSearchList.clear();
					    	    movieSearchList.addAll(movieListTemp);
					    	    searchResultList.setAdapter(movieAdapter);
					    	    // Uses `trxtEntered`, the text captured when the search was
					    	    // triggered.
					    	    movieAdapter.pageSearch(trxtEntered);
					    	    if(movieSearchList.isEmpty()){
					    	    	noRecords.setVisibility(View.VISIBLE);
					    	    }else{
								    searchResultList.setVisibility(View.VISIBLE);
						            noRecords.setVisibility(View.GONE);
						            lineView.setVisibility(View.VISIBLE);
					        	}
					    	    // With no categories loaded, the no-results text shows and the
					    	    // `menu` view is hidden, even when movies were found.
					    	    if(categoryList==null || categoryList.isEmpty()){
					    	    	findViewById(R.id.TextNoResults).setVisibility(View.VISIBLE);
					    	    	findViewById(R.id.menu).setVisibility(View.GONE);
					    	    }
				        progressBarLayout.setVisibility(View.GONE);
					      }
					    });
					}
		}

		};
		threadSearch.start();
		
		
	}
}

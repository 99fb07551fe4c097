/*
 * Shows a list of categories, runs an app search on a background thread when the user submits
 * text, and replaces the category list with the found apps. The category list loads once in an
 * AsyncTask started from onCreate. Each search takes a number from countChar, so only the newest
 * search or page load changes the shared appSearchList, which is the list appsAdapter draws from.
 * The radio tabs (all, paid, free) save the shown results for the tab being left, then either
 * restore the next tab's saved results or start a new search. Scrolling to the end fetches the
 * next page with the provider kept from the newest search.
 */
package com.cs.scout.search.activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.search.adapter.SearchCategoryAdapter;
import com.cs.scout.search.adapter.SearchedCategoryAppsAdapter;
import com.cs.scout.search.bean.CategoryBean;
import com.cs.scout.search.dataproviders.AppSearchDataProvider;
import com.cs.scout.search.dataproviders.CategorySearchDataProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own radio-group listener and its own key listener for the search bar; its onClick
 * override has an empty body, so the cross and search icons use their own anonymous listeners.
 */
public class SearchCategory extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,View.OnKeyListener{
	
	public static final String LOG_CLASS = SearchCategory.class.getName();
	/**
	 * The list catAdapter draws from; it is filled in place from catListFinal, so the adapter
	 * keeps the same list instance.
	 */
	List<CategoryBean> categoryList = null;
	/**
	 * The page fetched by loadMoreResult; it is written on the background thread and read back in
	 * onPostExecute.
	 */
	List<ApplicationBean> appListTemp =new ArrayList<ApplicationBean>();
	ListView searchResultList ;
	SearchCategoryAdapter catAdapter ;
	SearchedCategoryAppsAdapter appsAdapter;
	RadioGroup mRadioGroup;
	View lineView;
	EditText searchBar; 
	ImageView searchIcon, discoverHome;
	/**
	 * The provider of the newest search that reached the UI thread; loadMoreResult asks it for
	 * further pages, so it stays null until a search has finished.
	 */
	AppSearchDataProvider appDataProvider = null ;

	TextView categoryStrip, noRecords;
	LinearLayout progressBarLayout;
	/**
	 * Written by the category task off the main thread; null means the provider returned no list,
	 * and the no-records text is shown.
	 */
	List<CategoryBean> catListFinal = new ArrayList<CategoryBean>();
	TextWatcher filterTxtWatcher ;
	private ImageView searchCross;
	/**
	 * The search generation counter, raised on the UI thread by reloadList; search threads and
	 * page loads compare their saved number with it to drop stale results.
	 */
	int countChar = 0 ;
	RadioButton radioBtnAll,radioBtnPaid,radioBtnFree;
	String trxtEntered = "";
	/**
	 * The list appsAdapter draws from; it is cleared and refilled in place rather than replaced,
	 * so the adapter keeps its reference.
	 */
	List<ApplicationBean> appSearchList = null ;
	/**
	 * Results saved for each tab by onCheckedChanged; each new search clears all three, so every
	 * tab fetches again for the new text.
	 */
	List<ApplicationBean> appSearchList_all = new ArrayList<ApplicationBean>();
	List<ApplicationBean> appSearchList_paid = new ArrayList<ApplicationBean>();
	List<ApplicationBean> appSearchList_free = new ArrayList<ApplicationBean>();

	/**
	 * The value from the provider's isLastSetOfResult, passed to the adapter, whose
	 * isHasMoreResults decides whether scrolling loads another page.
	 */
	Boolean hasMoreResults = false;
	/**
	 * Set true when a page load starts and false in its onPostExecute, so scrolling starts at most
	 * one page load at a time.
	 */
	private boolean loadingMoreResult ;
	/**
	 * The current tab: 1 is all, 2 is paid, 3 is free; it starts at 1 to match the all tab.
	 */
	private int checkId = 1;
	/**
	 * Per-tab copies of hasMoreResults, saved and restored together with the per-tab lists.
	 */
	private Boolean hasMoreResultsALL;
	private Boolean hasMoreResultsFREE;
	private Boolean hasMoreResultsPAID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcategorylist);
		searchCross = (ImageView) findViewById(R.id.SearchFieldIcon);
		categoryList = new ArrayList<CategoryBean>();
		appSearchList = new ArrayList<ApplicationBean>();
		lineView  = findViewById(R.id.Viewseaerch);
		searchIcon = (ImageView)findViewById(R.id.SearchIcon);
		searchBar = (EditText)findViewById(R.id.searchBar);
		searchResultList = (ListView)findViewById(R.id.searchList);
		progressBarLayout = (LinearLayout)findViewById(R.id.LayoutProgress);
		noRecords = (TextView) findViewById(R.id.TextNoResults);
		catAdapter = new SearchCategoryAdapter(this, categoryList);
		searchResultList.setAdapter(catAdapter);
		searchBar.setOnKeyListener(this);
		// The task's onPostExecute runs later on the main thread, after onCreate has returned, so
		// the fields assigned below are set by the time it uses them.
		new SearchCategory_AT().execute();
		
		appsAdapter = new SearchedCategoryAppsAdapter(this,appSearchList);
		
		mRadioGroup = ((RadioGroup) findViewById(R.id.menu));
		// The tabs stay hidden until a search returns apps.
		mRadioGroup.setVisibility(View.GONE);
		mRadioGroup.setOnCheckedChangeListener(this);
		radioBtnAll = ((RadioButton) findViewById(R.id.radio_group_all));
		radioBtnPaid = ((RadioButton) findViewById(R.id.radio_group_paid));
		radioBtnFree = ((RadioButton) findViewById(R.id.radio_group_free));
		
		
		searchCross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the text and puts the category adapter back, so the screen returns to its
				// state before the search.
				if(searchBar.getText().toString() !=null || !(searchBar.getText().toString().length()==0)){
					searchBar.setText(null);
				searchResultList.setAdapter(catAdapter);
				searchResultList.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
				if(categoryList==null){
					noRecords.setVisibility(View.VISIBLE);
				}else{
					noRecords.setVisibility(View.GONE);
				}
				appSearchList.clear();
			  }
			}
		});
		
		searchIcon.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
		        
		        // The empty-text check uses the text at the moment of the tap; the search thread
		        // reads the search bar again itself.
		        trxtEntered = searchBar.getText().toString();
		        
		        lineView.setVisibility(View.GONE);
		        
		        if(trxtEntered.length()==0){
		    		String entertext = getResources().getString(R.string.entertext);
		    		Toast.makeText(SearchCategory.this, entertext, Toast.LENGTH_SHORT).show();
		    	}else{
		    		// The tab caches hold results for the previous text, so they are emptied
		    		// before the new search.
		    		appSearchList_all.clear();
		    		appSearchList_free.clear();
		    		appSearchList_paid.clear();
		    		reloadList();
		    	}
		    	
			}
		});
		
		
		searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last visible row reaches the end: with first row 10, 8 visible and
				// 18 total, 10 + 8 >= 18 is true.
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				if(appsAdapter.isHasMoreResults() && loadMore && !loadingMoreResult ){
					loadingMoreResult = true;
					new loadMoreResult().execute();
				}
			}
		});
		
		FlurryManager.recordEvent(this, FlurryManager.appSearch);
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(findViewById(R.id.searchcategorylist_main)!=null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.searchcategorylist_main), SearchCategory.this);
		  }
		if(findViewById(R.id.searchcategoryrow_main)!=null){
		    GeneralUtilities.unbindDrawables(findViewById(R.id.searchcategoryrow_main), SearchCategory.this);
			}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Loads the category list off the main thread and publishes it into categoryList.
	 */
	private class SearchCategory_AT extends AsyncTask<Void, Void, Void>{






		@Override

		protected void onPreExecute() {

			progressBarLayout.setVisibility(View.VISIBLE);

		}

		@Override

		protected Void doInBackground(Void... params) {

			CategorySearchDataProvider catDataProider = new CategorySearchDataProvider();

			// AsyncTask runs onPostExecute on the main thread after this returns, so catListFinal
			// is read there only after it has been written here.
			catListFinal = catDataProider.searchCateProv(SearchCategory.this);

			return null;

		}

		@SuppressWarnings("unchecked")

		protected void onProgressUpdate(Integer... unused) {

		} 

		@Override

		protected void onPostExecute(Void result) {

			try{

				// Cleared before filling, so a second run would not add duplicate categories.
				categoryList.clear();

				if (catListFinal == null) {

					progressBarLayout.setVisibility(View.GONE);

					noRecords.setVisibility(View.VISIBLE);

				} 

				else {


					categoryList.addAll(catListFinal);


					catAdapter.notifyDataSetChanged();

					lineView.setVisibility(View.VISIBLE);
					progressBarLayout.setVisibility(View.GONE);

					

				}

			}

			catch(Exception ex){

				ex.printStackTrace();

			}

		}


	}



	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
	    // Matching only ACTION_DOWN stops the key release from starting a second search.
	    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN) && searchBar.isFocused()) {
	    	
	    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
	        trxtEntered = searchBar.getText().toString();
	        lineView.setVisibility(View.GONE);
	        
	    	if(trxtEntered.length()==0){
	    		String entertext = getResources().getString(R.string.entertext);
	    		Toast.makeText(SearchCategory.this, entertext, Toast.LENGTH_SHORT).show();
	    	}else{
	    		appSearchList_all.clear();
	    		appSearchList_free.clear();
	    		appSearchList_paid.clear();
	    		reloadList();
	    	}
	    	
	        handled = true;
	    }
		return handled;
	}


	
	/**
	 * Hides the result views, shows progress, and fetches the first page for the current checkId
	 * on a plain thread, because the network call must not run on the main thread.
	 */
	private void reloadList(){
		
		noRecords.setVisibility(View.GONE);
		progressBarLayout.setVisibility(View.VISIBLE);
		mRadioGroup.setVisibility(View.GONE);
		searchResultList.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		searchIcon.setVisibility(View.VISIBLE);
		// The number is taken on the UI thread before the thread starts, which gives each search
		// its own number.
		final int threadnum = ++countChar ;
		Thread threadSearch = new Thread(){
			@SuppressWarnings("unchecked")
			public void run(){
				// Each search takes the next number when it starts. Example: searches 1 and 2 are started;
				// when thread 1 finishes, countChar is already 2, so its results are not posted.
				final AppSearchDataProvider provider = new AppSearchDataProvider();
				// Stays an empty list when checkId is not 1, 2 or 3, so the UI shows the
				// no-records state.
				List<ApplicationBean> result = new ArrayList<ApplicationBean>();
				
				// checkId maps 1 to "all", 2 to "paid" and 3 to "free". Any other value leaves
				// the result empty.
				if(checkId==1 ){
					result =  (ArrayList<ApplicationBean>) provider.appProvider(searchBar.getText().toString(), null, SearchCategory.this, 0,"all");
				}
				
				if(checkId==2 ){
					result =  (ArrayList<ApplicationBean>) provider.appProvider(searchBar.getText().toString(), null, SearchCategory.this, 0,"paid");
				}
				
				
				if(checkId==3 ){
					result =  (ArrayList<ApplicationBean>) provider.appProvider(searchBar.getText().toString(), null, SearchCategory.this, 0,"free");
				}
				
				final List<ApplicationBean> found = result;
				// Its value is passed straight to the adapter as hasMoreResults.
				final Boolean more = provider.isLastSetOfResult();
				// Only the most recently started search updates the list
				if(threadnum==countChar){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked again on the UI thread: a newer search can start between the
							// background check and this runnable, for example search 2 begins
							// while search 1's runnable is still queued.
							if(threadnum!=countChar){
								return;
							}
							// Kept so loadMoreResult asks the same provider, with the same search
							// and tab, for later pages.
							appDataProvider = provider;
							hasMoreResults = more;
							appsAdapter.setHasMoreResults(hasMoreResults);
							appSearchList.clear();
							appSearchList.addAll(found);
							// Swaps the list from the category adapter to the apps adapter.
							searchResultList.setAdapter(appsAdapter);
							
							if(appSearchList.isEmpty()){
								noRecords.setVisibility(View.VISIBLE);
								mRadioGroup.setVisibility(View.GONE);
								progressBarLayout.setVisibility(View.GONE);
							}else{
								mRadioGroup.setVisibility(View.VISIBLE);
								searchResultList.setVisibility(View.VISIBLE);
								noRecords.setVisibility(View.GONE);
								
								
								lineView.setVisibility(View.VISIBLE);
								
								appsAdapter.notifyDataSetChangedfromOutside();
							}
							appsAdapter.notifyDataSetChangedfromOutside();
							{
								 // When no categories were loaded, the no-results text is shown
								 // and the tabs are hidden, even if apps were found.
								 if(categoryList==null ||  categoryList.isEmpty()){
									 findViewById(R.id.TextNoResults).setVisibility(View.VISIBLE);
									 findViewById(R.id.menu).setVisibility(View.GONE);
								 }
							}
						progressBarLayout.setVisibility(View.GONE);
						}
						
					});
				}
			}

			
		};
		threadSearch.start();
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Example: 20 results showing on the all tab and the user taps paid; the all cache gets
		// those 20, checkId becomes 2 and, with an empty paid cache, reloadList runs.
		if(checkId == 1){
			appSearchList_all.clear();
			appSearchList_all.addAll(appSearchList);
			this.hasMoreResultsALL = hasMoreResults;
		}
		else if(checkId == 2){
			appSearchList_paid.clear();
			appSearchList_paid.addAll(appSearchList);
			this.hasMoreResultsPAID = hasMoreResults;
		}
		else if(checkId == 3){
			appSearchList_free.clear();
			appSearchList_free.addAll(appSearchList);
			this.hasMoreResultsFREE = hasMoreResults;
		}
		
		
		if (checkedId == R.id.radio_group_all) {
			
			checkId=1;
			radioBtnAll.setBackgroundResource(R.drawable.searchtabsallon);
			radioBtnPaid.setBackgroundResource(R.drawable.searchtabspaid);
			radioBtnFree.setBackgroundResource(R.drawable.searchtabsfreeoffgg);
		
		} else if(checkedId == R.id.radio_group_paid) {
			checkId=2;
			radioBtnPaid.setBackgroundResource(R.drawable.searchtabspaidallon);
			radioBtnAll.setBackgroundResource(R.drawable.searchtabsallpaidon);
			radioBtnFree.setBackgroundResource(R.drawable.searchtabsfreepaidon);
		
		}else if(checkedId == R.id.radio_group_free ){
			checkId=3;
			radioBtnFree.setBackgroundResource(R.drawable.searchtabsfreeon);

			radioBtnAll.setBackgroundResource(R.drawable.searchtabsalloff);
			radioBtnPaid.setBackgroundResource(R.drawable.searchtabspaidfreeon);
		
		}
		
		// A non-empty cache is shown without a network call, and its saved hasMoreResults comes
		// back with it.
		if(checkId == 1 && appSearchList_all.size()!=0 ){
			appSearchList.clear();
			appSearchList.addAll(appSearchList_all);
			appsAdapter.notifyDataSetChanged();
			searchResultList.setAdapter(appsAdapter);
			hasMoreResults = hasMoreResultsALL;
			if(appSearchList.isEmpty()){
				noRecords.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
			}else{
				mRadioGroup.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.VISIBLE);
				noRecords.setVisibility(View.GONE);
				
				
				lineView.setVisibility(View.VISIBLE);
				
				appsAdapter.notifyDataSetChangedfromOutside();
			}
			appsAdapter.notifyDataSetChangedfromOutside();
		}
		else if(checkId == 2 && appSearchList_paid.size()!=0){

			appSearchList.clear();
			appSearchList.addAll(appSearchList_paid);
			appsAdapter.notifyDataSetChanged();
			searchResultList.setAdapter(appsAdapter);
			hasMoreResults = hasMoreResultsPAID;
			if(appSearchList.isEmpty()){
				noRecords.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
			}else{
				mRadioGroup.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.VISIBLE);
				noRecords.setVisibility(View.GONE);
				
				
				lineView.setVisibility(View.VISIBLE);
				
				appsAdapter.notifyDataSetChangedfromOutside();
			}
			appsAdapter.notifyDataSetChangedfromOutside();
		}
		else if(checkId == 3 && appSearchList_free.size()!=0){

			appSearchList.clear();
			appSearchList.addAll(appSearchList_free);
			searchResultList.setAdapter(appsAdapter);
			hasMoreResults = hasMoreResultsFREE;
			if(appSearchList.isEmpty()){
				noRecords.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
			}else{
				mRadioGroup.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.VISIBLE);
				noRecords.setVisibility(View.GONE);
				
				
				lineView.setVisibility(View.VISIBLE);
				
				appsAdapter.notifyDataSetChangedfromOutside();
			}
			appsAdapter.notifyDataSetChangedfromOutside();
		} 
		else{
			// With no saved results the search runs again using the new checkId; hasMoreResults
			// keeps its old value until that search's runnable sets it.
			reloadList();
		}
		
		
		
		appsAdapter.setHasMoreResults(hasMoreResults);
		
		
		
	}
	


	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Fetches the next page for the current tab, starting at the number of items the adapter
	 * already holds.
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void>{
		
		String cateType ;
		/**
		 * The field initializer runs when onScroll creates the task, which records the search
		 * number current at that moment.
		 */
		private final int searchNum = countChar ;
		private boolean more ;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(checkId == 1){
				cateType = "all";
				// The offset is the adapter's item count: with 20 items shown, the request starts
				// at 20.
				appListTemp =  (ArrayList<ApplicationBean>) appDataProvider.appProvider(searchBar.getText().toString(), null, SearchCategory.this, appsAdapter.getCompleteList().size(),cateType);
				more = appDataProvider.isLastSetOfResult();
			}
			
			if(checkId == 3){
				cateType = "free";
				appListTemp =  (ArrayList<ApplicationBean>) appDataProvider.appProvider(searchBar.getText().toString(), null, SearchCategory.this, appsAdapter.getCompleteList().size(),cateType);
				more = appDataProvider.isLastSetOfResult();
			}
			
			if(checkId == 2){
				cateType = "paid";
				appListTemp =  (ArrayList<ApplicationBean>) appDataProvider.appProvider(searchBar.getText().toString(), null, SearchCategory.this, appsAdapter.getCompleteList().size(),cateType);
				more = appDataProvider.isLastSetOfResult();
			}
			
			return null;
		}

		protected void onProgressUpdate(Integer... unused) {
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				// Reset before the stale check, so a dropped page still allows later scrolls to
				// load again.
				loadingMoreResult = false;
				// A page loaded for an earlier search is dropped.
				if(searchNum!=countChar){
					return;
				}
				hasMoreResults = more;
				appsAdapter.setHasMoreResults(hasMoreResults);
				appSearchList.clear();
				// Rebuilt as the adapter's current items followed by the new page, so earlier rows
				// keep their order.
				appSearchList.addAll(appsAdapter.getCompleteList());
				appSearchList.addAll(appListTemp);
				appsAdapter.notifyDataSetChangedfromOutside();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	
		
}

/*
 * Shows the apps of one category, passed in as a serialized CategoryBean under the intent extra
 * "list", and lets the user search within it and filter by all, paid or free. An AsyncTask loads
 * the first page when the activity is created. The search icon calls reloadList, which fetches on
 * a plain Thread and uses the countChar counter so that only the latest search updates the screen.
 * The radio group switches the filter by caching the current results per tab and restoring a cache
 * or refetching. Scrolling to the end runs loadMoreResult, which appends the next page. Every
 * loader writes into appSearchList, the list the adapter is built over.
 */
package com.cs.scout.search.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.cs.scout.search.adapter.SearchedCategoryAppsAdapter;
import com.cs.scout.search.bean.CategoryBean;
import com.cs.scout.search.dataproviders.AppSearchDataProvider;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

public class SearchedCategoryApps extends Activity implements RadioGroup.OnCheckedChangeListener {

	public static final String LOG_CLASS = "SearchedCategoryApps";

	private transient LinearLayout progressBarLayout;
	private transient ListView searchResultList;
	private transient SearchedCategoryAppsAdapter appsAdapter;
	private transient ImageView searchIcon;
	private transient EditText searchBar;
	private transient TextView noRecords;
	/**
	 * Category name taken from the CategoryBean, sent with every provider call.
	 */
	private transient String catName;
	private transient String textentered;
	/**
	 * Set before a loadMoreResult task starts and cleared in its onPostExecute, so repeated scroll
	 * callbacks don't start overlapping page loads.
	 */
	private boolean loadingMoreResult = false;
	String trxtEntered = "";
	String oldSequence = "";
	/**
	 * Search counter: reloadList increments it, and each search thread or page task keeps the
	 * value it started with. Results are applied only while the two still match.
	 */
	int countChar = 0;
	/**
	 * Holds the last page fetched by loadMoreResult, read back in its onPostExecute.
	 */
	List<ApplicationBean> appListTemp = new ArrayList<ApplicationBean>();
	/**
	 * Provider used by the latest reloadList search. loadMoreResult reuses it for the following
	 * pages and only creates one when it is null.
	 */
	AppSearchDataProvider appDataProvider = null;
	/**
	 * The adapter holds this list, so every loader clears or extends it in place rather than
	 * assigning a new list.
	 */
	List<ApplicationBean> appSearchList = null;
	/**
	 * Per-tab caches, filled from the outgoing tab in onCheckedChanged and emptied on each new
	 * search.
	 */
	List<ApplicationBean> appSearchListALL = new ArrayList<ApplicationBean>();
	List<ApplicationBean> appSearchListPaid = new ArrayList<ApplicationBean>();
	List<ApplicationBean> appSearchListFree = new ArrayList<ApplicationBean>();
	private transient RadioButton radioBtnAll;
	private transient RadioButton radioBtnPaid;
	private transient RadioButton radioBtnFree;
	private transient RadioGroup mRadioGroup;
	/**
	 * Current filter: 1 is "all", 2 is "paid", 3 is "free"; it chooses the category type string
	 * sent to the provider.
	 */
	private int checkId = 1;
	
	/**
	 * Copied from the provider's isLastSetOfResult and passed to the adapter, whose
	 * isHasMoreResults gates the scroll-triggered load.
	 */
	private Boolean hasMoreResults;
	private Boolean hasMoreResultsALL;
	private Boolean hasMoreResultsPAID;
	private Boolean hasMoreResultsFREE;
	private ImageView searchCross;
	View lineView;

	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcategorylist);
		searchCross = (ImageView) findViewById(R.id.SearchFieldIcon);
		lineView = findViewById(R.id.Viewseaerch);
		appSearchList = new ArrayList<ApplicationBean>();
		// Assumes the intent carries extras with a "list" entry.
		CategoryBean list = (CategoryBean) getIntent().getExtras().getSerializable("list");

		
		// The adapter is created over the still-empty list; later loads fill that same list.
		appsAdapter = new SearchedCategoryAppsAdapter(this, appSearchList);
		catName = list.getCategoryName();

		searchResultList = (ListView) findViewById(R.id.searchList);
		searchBar = (EditText) findViewById(R.id.searchBar);
		progressBarLayout = (LinearLayout) findViewById(R.id.LayoutProgress);
		noRecords = (TextView) findViewById(R.id.TextNoResults);
		searchIcon = (ImageView) findViewById(R.id.SearchIcon);
		mRadioGroup = (RadioGroup) findViewById(R.id.menu);
		// Kept hidden until the first non-empty result set arrives.
		mRadioGroup.setVisibility(View.INVISIBLE);
		mRadioGroup.setOnCheckedChangeListener(this);
		radioBtnAll = (RadioButton) findViewById(R.id.radio_group_all);
		radioBtnPaid = (RadioButton) findViewById(R.id.radio_group_paid);
		radioBtnFree = (RadioButton) findViewById(R.id.radio_group_free);
		new SearchedCategoryApps_AT().execute();

		 // A tap clears the search text, hides the result views and closes the activity.
		 searchCross.setOnClickListener(new View.OnClickListener() {
		
		  public void onClick(View v) {
		
		 if (searchBar.getText().toString() != null || searchBar.getText().toString().length() != 0) {
		 searchBar.setText(null);
		 searchResultList.setVisibility(View.GONE);
		 mRadioGroup.setVisibility(View.GONE);
		 noRecords.setVisibility(View.GONE);
		 
		 SearchedCategoryApps.this.finish();
		 }
		
		  }
		
		 });

		searchIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before searching.
				imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(),0);
				trxtEntered = searchBar.getText().toString();
				// An empty query only shows a toast; no request is made.
				if (trxtEntered.length() == 0) {
					String entertext = getResources().getString(R.string.entertext);
					Toast.makeText(SearchedCategoryApps.this, entertext,Toast.LENGTH_SHORT).show();
				} else {

					// Emptying the caches makes later tab switches refetch for the new query
					// instead of showing the previous query's results.
					appSearchListALL.clear();
					appSearchListFree.clear();
					appSearchListPaid.clear();
					reloadList();
				}

			} 
		});
		

		searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				// True once the last visible row reaches the end, e.g. first 10 + visible 6 >=
				// total 16.
				boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
				
				// Also requires the adapter to report more results and no page load already
				// running.
				if (appsAdapter.isHasMoreResults()&&loadMore&&!loadingMoreResult) {
					loadingMoreResult = true;
					new loadMoreResult().execute();
				}
				
			}
			
			
		});

	
		
		
	}

	private class SearchedCategoryApps_AT extends AsyncTask<Void, Void, Void> {
		
		protected void onPreExecute() {
			Typeface.createFromAsset(getAssets(), "gothamrndmedium.ttf");
			progressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
				
			AppSearchDataProvider appprovider = new AppSearchDataProvider();
			// First page: null query, offset 0, filter "all".
			List<ApplicationBean> appSearchListtemp = appprovider.appProvider(null, catName, SearchedCategoryApps.this, 0, "all");

			appSearchList.addAll(appSearchListtemp);
			hasMoreResults = appprovider.isLastSetOfResult();
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Void result)  {
			try {
				// On an empty result only the no-records text is shown, and the radio group stays
				// hidden.
				if (appSearchList != null && !appSearchList.isEmpty()) {

					appsAdapter.setHasMoreResults(hasMoreResults);
					searchResultList.setAdapter(appsAdapter);
					
					appsAdapter.notifyDataSetChangedfromOutside();
					lineView.setVisibility(View.VISIBLE);
					progressBarLayout.setVisibility(View.GONE);
					mRadioGroup.setVisibility(View.VISIBLE);
					searchResultList.setVisibility(View.VISIBLE);

				} else {

					progressBarLayout.setVisibility(View.GONE);
					noRecords.setVisibility(View.VISIBLE);

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a fresh search from offset 0 for the current filter: it shows the progress layout,
	 * hides the results and fetches on a new thread.
	 */
	private void reloadList() {
		
		noRecords.setVisibility(View.GONE);
		progressBarLayout.setVisibility(View.VISIBLE);
		mRadioGroup.setVisibility(View.GONE);
		searchResultList.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		searchIcon.setVisibility(View.VISIBLE);
		// Two quick searches get threadnum 1 and 2. When thread 1 finishes, countChar is 2, so its
		// results are dropped.
		countChar++;
		final int threadnum = countChar;
		final Thread threadSearch = new Thread() {

			@SuppressWarnings("unchecked")
			public void run() {
				ArrayList<ApplicationBean> appListTemp = null;

				final AppSearchDataProvider appDataProvider = new AppSearchDataProvider();

				// checkId is read on the background thread when it starts. For a value outside 1
				// to 3, appListTemp stays null.
				if (checkId == 1) {

					appListTemp = (ArrayList<ApplicationBean>) appDataProvider.appProvider(searchBar.getText().toString(), catName, SearchedCategoryApps.this, 0, "all");
				}
				if (checkId == 2) {
					appListTemp = (ArrayList<ApplicationBean>) appDataProvider.appProvider(searchBar.getText().toString(), catName, SearchedCategoryApps.this, 0, "paid");
				}
				if (checkId == 3) {
					appListTemp = (ArrayList<ApplicationBean>) appDataProvider.appProvider(searchBar.getText().toString(), catName, SearchedCategoryApps.this, 0, "free");
				}
				final Boolean more = appDataProvider.isLastSetOfResult();
				final List<ApplicationBean> results = appListTemp;

				// only the most recently started search updates the list
				if (threadnum == countChar) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (threadnum != countChar)
								return;
							// Keeps this provider so the next pages come from the same search.
							SearchedCategoryApps.this.appDataProvider = appDataProvider;
							hasMoreResults = more;
							appsAdapter.setHasMoreResults(hasMoreResults);

								// The list is refilled in place because the adapter refers to this
								// exact instance.
								appSearchList.clear();
								appSearchList.addAll(results);
								searchResultList.setAdapter(appsAdapter);

							if (appSearchList.isEmpty()) {
								noRecords.setVisibility(View.VISIBLE);
								mRadioGroup.setVisibility(View.GONE);
								progressBarLayout.setVisibility(View.GONE);
								
							} else {

								mRadioGroup.setVisibility(View.VISIBLE);
								searchResultList.setVisibility(View.VISIBLE);
								noRecords.setVisibility(View.GONE);
								lineView.setVisibility(View.VISIBLE);
								appsAdapter.notifyDataSetChangedfromOutside();
							}

							appsAdapter.notifyDataSetChangedfromOutside();
							progressBarLayout.setVisibility(View.GONE);

						}
					});
				}
			}
		};
		threadSearch.start();
	}

	/**
	 * checkId still holds the outgoing tab here. That tab's results are saved first, then checkId
	 * and the tab backgrounds switch to the new tab. Finally the new tab's cache is restored, or a
	 * search runs if the cache is empty. Example: switching from All to Paid copies the list into
	 * appSearchListALL. If appSearchListPaid is empty, reloadList fetches "paid".
	 */
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

		if (checkId == 1) {

			appSearchListALL.clear();
			appSearchListALL.addAll(appSearchList);
			hasMoreResultsALL = hasMoreResults;
		} else if (checkId == 2) {
			appSearchListPaid.clear();
			appSearchListPaid.addAll(appSearchList);
			hasMoreResultsPAID = hasMoreResults;
		}

		else if (checkId == 3) {
			appSearchListFree.clear();
			appSearchListFree.addAll(appSearchList);
			hasMoreResultsFREE = hasMoreResults;
		}

		if (checkedId == R.id.radio_group_all) {

			checkId = 1;
			radioBtnAll.setBackgroundResource(R.drawable.searchtabsallon);
			radioBtnPaid.setBackgroundResource(R.drawable.searchtabspaid);
			radioBtnFree.setBackgroundResource(R.drawable.searchtabsfreeoffgg);
		}

		else if (checkedId == R.id.radio_group_paid) {

			checkId = 2;
			radioBtnPaid.setBackgroundResource(R.drawable.searchtabspaidallon);
			radioBtnAll.setBackgroundResource(R.drawable.searchtabsallpaidon);
			radioBtnFree.setBackgroundResource(R.drawable.searchtabsfreepaidon);

		}

		else if (checkedId == R.id.radio_group_free) {

			checkId = 3;
			radioBtnFree.setBackgroundResource(R.drawable.searchtabsfreeon);
			radioBtnAll.setBackgroundResource(R.drawable.searchtabsalloff);
			radioBtnPaid.setBackgroundResource(R.drawable.searchtabspaidfreeon);

		}

		// A non-empty cache is shown straight away, together with its saved more-results flag.
		if (checkId == 1 && appSearchListALL.size() != 0) {

			appSearchList.clear();
			hasMoreResults = hasMoreResultsALL;
			appSearchList.addAll(appSearchListALL);
			searchResultList.setAdapter(appsAdapter);

			if (appSearchList.isEmpty()) {
				noRecords.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
				
			} else {

				mRadioGroup.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.VISIBLE);
				noRecords.setVisibility(View.GONE);
				lineView.setVisibility(View.VISIBLE);
				appsAdapter.notifyDataSetChangedfromOutside();
			}

			appsAdapter.notifyDataSetChangedfromOutside();
		}

		else if (checkId == 2 && appSearchListPaid.size() != 0) {

			appSearchList.clear();
			hasMoreResults = hasMoreResultsPAID;
			appSearchList.addAll(appSearchListPaid);
			searchResultList.setAdapter(appsAdapter);

			if (appSearchList.isEmpty()) {
				noRecords.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
				
			} else {
				
				mRadioGroup.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.VISIBLE);
				noRecords.setVisibility(View.GONE);
				lineView.setVisibility(View.VISIBLE);
				appsAdapter.notifyDataSetChangedfromOutside();
				
			}

			appsAdapter.notifyDataSetChangedfromOutside();
		}

		else if (checkId == 3 && appSearchListFree.size() != 0) {
			appSearchList.clear();
			hasMoreResults = hasMoreResultsFREE;
			appSearchList.addAll(appSearchListFree);
			searchResultList.setAdapter(appsAdapter);

			if (appSearchList.isEmpty()) {
				noRecords.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
			} else {
				
				
				mRadioGroup.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.VISIBLE);
				noRecords.setVisibility(View.GONE);
				lineView.setVisibility(View.VISIBLE);
				appsAdapter.notifyDataSetChangedfromOutside();
				
			}

			appsAdapter.notifyDataSetChangedfromOutside();
		}

		else {

			// Nothing is cached for the new tab, so it is fetched again from offset 0 with the new
			// filter.
			reloadList();
		}
		
		// In the reload branch this still passes the outgoing tab's flag until the search thread
		// replaces it.
		appsAdapter.setHasMoreResults(hasMoreResults);

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unbinds drawables from each of the three root views that is present in the current
		// layout.
		if(findViewById(R.id.searchcategorylist_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.searchcategorylist_main),SearchedCategoryApps.this);
		if(findViewById(R.id.searchcategoryappsrow_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.searchcategoryappsrow_main),SearchedCategoryApps.this);
		if(findViewById(R.id.more_result_search_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.more_result_search_main),SearchedCategoryApps.this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	/**
	 * @Description- On Load More Result
	 * 
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {

		/**
		 * Captures the search counter when the task is constructed on the UI thread, to detect a
		 * new search started before this page arrives.
		 */
		private final int searchNum = countChar;
		private boolean more;

		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Reached when no reloadList search has stored a provider yet, e.g. when paging the
			// initial category listing.
			if (null == appDataProvider) {
				appDataProvider = new AppSearchDataProvider();
			}

			if (checkId == 1) {

				String cateType = "all";
				// The offset is the number of items the adapter already has: with 20 shown, the
				// request starts at 20.
				appListTemp = (ArrayList<ApplicationBean>) appDataProvider.appProvider(
						searchBar.getText().toString(),
						catName, 
						SearchedCategoryApps.this,
						appsAdapter.getCompleteList().size(), 
						cateType);
				more = appDataProvider.isLastSetOfResult();
			}

			if (checkId == 3) {

				String cateType = "free";
				appListTemp = (ArrayList<ApplicationBean>) appDataProvider.appProvider(
						searchBar.getText().toString(),
						catName,
						SearchedCategoryApps.this,
						appsAdapter.getCompleteList().size(),
						cateType);
				
				more = appDataProvider.isLastSetOfResult();
			}

			if (checkId == 2) {
				String cateType = "paid";
				appListTemp = (ArrayList<ApplicationBean>) appDataProvider.appProvider(
						searchBar.getText().toString(), 
						catName, 
						SearchedCategoryApps.this,
						appsAdapter.getCompleteList().size(), 
						cateType);
				
				more = appDataProvider.isLastSetOfResult();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {
			try {

				// The page is applied only if no new search started meanwhile. The list is rebuilt
				// as the adapter's complete list followed by the new page.
				if (searchNum == countChar) {
				hasMoreResults = more;
				appsAdapter.setHasMoreResults(hasMoreResults);
				appSearchList.clear();
				appSearchList.addAll(appsAdapter.getCompleteList());
				appSearchList.addAll(appListTemp);
				}
				// Cleared even for a stale page, so a later scroll can trigger loading again.
				loadingMoreResult = false;
				appsAdapter.notifyDataSetChangedfromOutside();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

}

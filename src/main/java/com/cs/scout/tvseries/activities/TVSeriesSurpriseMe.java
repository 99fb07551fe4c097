/*
 * Shows a list of TV series categories loaded in the background when the screen opens, and lets
 * the user run a text search that replaces that list with matching series. On create,
 * SearchCategory_AT fetches the category response off the UI thread, then parses it into
 * categoryList, which categoryAdapter displays. Pressing Enter in the search bar or tapping the
 * search icon hides the keyboard, builds a fresh tvAdapter over tvSearchList, and either shows a
 * toast for empty text or calls reloadList, which queries TVSearchDataProvider on a worker thread
 * and posts the results back. The clear icon puts the category adapter back. Both adapters share
 * one ListView, and whichever is attached decides what the user sees.
 */
package com.cs.scout.tvseries.activities;

import android.app.Activity;
import android.app.LocalActivityManager;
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
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.tvseries.adapters.SearchedCategoryTVAdapter;
import com.cs.scout.tvseries.adapters.TVSearchCatAdapter;
import com.cs.scout.tvseries.dataproviders.TVSearchDataProvider;
import com.cs.scout.tvseries.dataproviders.TVSeriesProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

public class TVSeriesSurpriseMe extends Activity implements
		android.view.View.OnClickListener, android.view.View.OnKeyListener {

	/**
	 * Tag used when logging a failed category fetch.
	 */
	public static final String LOG_CLASS = TVSeriesSurpriseMe.class.getName();

	TVSearchCatAdapter categoryAdapter;
	/**
	 * Backing list of categoryAdapter; new data is copied into it with clear and addAll, so the
	 * adapter keeps pointing at the same list object.
	 */
	List<CategorySearchBean> categoryList = null;

	
	TextWatcher filterTxtWatcher;
	TextView noRecords;
	ListView searchResultList;
	EditText searchBar;
	LinearLayout progressBarLayout;
	ImageView discoverHome;

	private ImageView searchCross;

	ImageView searchIcon;

	TVSearchDataProvider tvSearchDataProvider = null;

	/**
	 * Parsed result of the category call; a null here makes onPostExecute show the no-records
	 * text.
	 */
	List<CategorySearchBean> catListFinal = new ArrayList<CategorySearchBean>();

	SearchedCategoryTVAdapter tvAdapter;
	
	View lineView;
	
	/**
	 * Incremented by every search thread, which keeps its own number to tell whether a newer
	 * search started. Example: searches A and B start, so A holds 1 and B holds 2; when A
	 * finishes, countChar is 2, so A's results are dropped.
	 */
	int countChar = 0;
	/**
	 * Text captured when a search is triggered and later passed to tvAdapter.pageSearch.
	 */
	String trxtEntered = "";

	/**
	 * Backing list of tvAdapter, cleared and refilled on the UI thread when a search completes.
	 */
	List<RoviTVSeriesBean> tvSearchList = null;
	List<RoviTVSeriesBean> tvSearchListAll = new ArrayList<RoviTVSeriesBean>();
	public static LocalActivityManager manager;
	
	Boolean hasMoreResults = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tvsearchlist);
		searchCross = (ImageView) findViewById(R.id.SearchFieldIcon);
		categoryList = new ArrayList<CategorySearchBean>();

		lineView = findViewById(R.id.Viewseaerch);

		searchIcon = (ImageView) findViewById(R.id.SearchIcon);

		searchBar = (EditText) findViewById(R.id.searchBar);
		searchResultList = (ListView) findViewById(R.id.searchList);

		progressBarLayout = (LinearLayout) findViewById(R.id.LayoutProgress);

		noRecords = (TextView) findViewById(R.id.TextNoResults);
		// The adapter is attached over an empty list right away; the fetch fills that list in
		// place.
		categoryAdapter = new TVSearchCatAdapter(TVSeriesSurpriseMe.this, categoryList);
		tvSearchList = new ArrayList<RoviTVSeriesBean>();
		searchResultList.setAdapter(categoryAdapter);
		searchBar.setOnKeyListener(this);
		// execute only schedules the task; onPostExecute runs on the UI thread after onCreate has
		// returned.
		new SearchCategory_AT().execute();
		tvAdapter = new SearchedCategoryTVAdapter(TVSeriesSurpriseMe.this,
				tvSearchList, searchResultList);
	

		// Empties the search bar, swaps the category adapter back in and drops the search results.
		searchCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				if (searchBar.getText().toString() != null
						|| searchBar.getText().toString().length() != 0) {
					searchBar.setText(null);
					searchResultList.setAdapter(categoryAdapter);
					searchResultList.setVisibility(View.VISIBLE);
					progressBarLayout.setVisibility(View.GONE);
					if (categoryList == null) {
						noRecords.setVisibility(View.VISIBLE);
					} else {
						noRecords.setVisibility(View.GONE);
					}
					// Clearing here keeps old results from showing the next time tvAdapter is
					// attached.
					tvSearchList.clear();

				}
			}
		});
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryManager.recordEvent(TVSeriesSurpriseMe.this,
						FlurryManager.searchForTV);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
				trxtEntered = searchBar.getText().toString();
				searchResultList.invalidateViews();
				// Each search gets a new adapter, but over the same tvSearchList.
				tvAdapter = new SearchedCategoryTVAdapter(
						TVSeriesSurpriseMe.this, tvSearchList, searchResultList);
				lineView.setVisibility(View.GONE);
				// With empty text no search runs, and lineView stays hidden.
				if (trxtEntered.length() == 0) {

					String entertext = getResources().getString(
							R.string.entertext);

					Toast.makeText(TVSeriesSurpriseMe.this, entertext,
							Toast.LENGTH_SHORT).show();
				} else {
					tvSearchListAll.clear();
					reloadList();
				}

			}
		});
		FlurryManager.recordEvent(this, FlurryManager.tv_search);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each view is looked up by id and unbound only if the current layout contains it.
		if (findViewById(R.id.tvsearchcategorylist_main) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.tvsearchcategorylist_main),
					TVSeriesSurpriseMe.this);
		if (findViewById(R.id.searchcategoryrow_main) != null)

			GeneralUtilities.unbindDrawables(
					findViewById(R.id.searchcategoryrow_main),
					TVSeriesSurpriseMe.this);
		if (findViewById(R.id.more_result_search_main) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.more_result_search_main),
					TVSeriesSurpriseMe.this);
		if (findViewById(R.id.albums_page_row_id) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.albums_page_row_id), TVSeriesSurpriseMe.this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	/**
	 * Loads the categories: the fetch runs in doInBackground, while parsing and list updates run
	 * in onPostExecute on the UI thread.
	 */
	private class SearchCategory_AT extends AsyncTask<Void, Void, Void> {
		String response;
		TVSeriesProvider tvDataProvider;
		CategorySearchBean categorySearchBean;

		@Override
		protected void onPreExecute() {
			tvDataProvider = new TVSeriesProvider();
			progressBarLayout.setVisibility(View.VISIBLE);
			catListFinal = new ArrayList<CategorySearchBean>();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// If this throws, response stays null and onPostExecute still hands it to the
				// parser; any exception there is caught and printed.
				response = tvDataProvider.getSurpriseMeCat(TVSeriesSurpriseMe.this);
			
			} catch (Exception e) {
				Log.e(LOG_CLASS + "",
						"Exception while getting the category list for tvs: ", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				catListFinal = tvDataProvider.parseMovieCatDet(response,TVSeriesSurpriseMe.this);
				categoryList.clear();
				// A null parse result leaves categoryList empty after the clear.
				if (catListFinal == null) {
					progressBarLayout.setVisibility(View.GONE);
					noRecords.setVisibility(View.VISIBLE);
				} else {
					categoryList.addAll(catListFinal);
					// Needed because the list was changed in place rather than replaced.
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
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter while the search bar has focus starts a search. Other keys
		// and the key-up return false, so normal handling goes on.
		if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN
			    && searchBar.isFocused()){
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchIcon.getApplicationWindowToken(), 0);
			trxtEntered = searchBar.getText().toString();
			searchResultList.invalidateViews();
			tvAdapter = new SearchedCategoryTVAdapter(TVSeriesSurpriseMe.this, tvSearchList, searchResultList);
			lineView.setVisibility(View.GONE);
			if (trxtEntered.length() == 0) {

				String entertext = getResources().getString(R.string.entertext);
				Toast.makeText(TVSeriesSurpriseMe.this, entertext,
						Toast.LENGTH_SHORT).show();
			} else {
				tvSearchListAll.clear();
				reloadList();
			}
			// Returning true consumes the Enter press.
			return true;
		}
		return false;
	}

	
	/**
	 * Needed for the OnClickListener interface; the activity's real click handlers are anonymous
	 * listeners.
	 */
	@Override
	public void onClick(View v) {

	}
	
	
	/**
	 * Switches the screen to its loading state, then runs the query on a background thread.
	 */
	private void reloadList() {
		noRecords.setVisibility(View.GONE);
		progressBarLayout.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		
		searchIcon.setVisibility(View.VISIBLE);
	
		// The query runs off the UI thread; every view change is posted back through
		// runOnUiThread.
		Thread threadSearch = new Thread() {
			@Override
			public void run() {

				countChar++;
				int threadnum = countChar;
				tvSearchDataProvider = new TVSearchDataProvider();
				// The query text is read from the search bar when this thread runs, not when
				// reloadList was called.
				// Each search keeps its own result list, so the list this search posts is its own.
				final List<RoviTVSeriesBean> tvListTemp = (ArrayList<RoviTVSeriesBean>) tvSearchDataProvider
						.tvSeriesProvider(searchBar.getText().toString(), null,
								TVSeriesSurpriseMe.this, 0);
				
				// This runs on the worker thread before the check for a newer search.
				hasMoreResults=tvSearchDataProvider.isLastSetOfResult();
				tvAdapter.setHasMoreResults(hasMoreResults);
				// Only the most recent search updates the list
				if (threadnum == countChar) {
					runOnUiThread(new Runnable() {

						public void run() {

							// Clearing and refilling keeps the same list object that tvAdapter
							// holds.
							tvSearchList.clear();
							tvSearchList.addAll(tvListTemp);
							// Attaching tvAdapter replaces the category list on screen.
							searchResultList.setAdapter(tvAdapter);
							tvAdapter.pageSearch(trxtEntered);

							// On empty results the ListView stays hidden, as reloadList left it.
							if (tvSearchList.isEmpty()) {
								noRecords.setVisibility(View.VISIBLE);
								progressBarLayout.setVisibility(View.GONE);
							} else {

								searchResultList.setVisibility(View.VISIBLE);
								noRecords.setVisibility(View.GONE);
								lineView.setVisibility(View.VISIBLE);

							}
							// If categories never loaded, the no-results text shows and the menu
							// view is hidden, whatever the search returned.
							if (categoryList == null || categoryList.isEmpty()) {
								findViewById(R.id.TextNoResults).setVisibility(
										View.VISIBLE);
								findViewById(R.id.menu).setVisibility(View.GONE);

							}
							// The progress bar is hidden on every path.
							progressBarLayout.setVisibility(View.GONE);
						}
					});
				}

			}
		};
		// start returns at once; reloadList does not wait for the results.
		threadSearch.start();
	}
}

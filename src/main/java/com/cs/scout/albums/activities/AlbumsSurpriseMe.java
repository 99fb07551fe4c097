/*
 * Shows a list of album categories parsed from a string resource and swaps it for album search
 * results when the user searches. onCreate wires the views and starts SearchCategory_AT, which
 * fills categoryList behind categoryAdapter. A search icon tap or the Enter key reads the search
 * bar and, if it has text, calls reloadList, which queries AlbumSearchDataProvider on a worker
 * thread and posts results into albumSearchList behind albumsAdapter. The clear icon puts
 * categoryAdapter back. The shared counter countChar lets only the latest search thread update the
 * screen.
 */
package com.cs.scout.albums.activities;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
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
import com.cs.scout.albums.adapters.SearchedCategoryAlbumsAdapter;
import com.cs.scout.albums.adapters.SurpriseMeCategoryAdapter;
import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.search.dataproviders.AlbumSearchDataProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AlbumsSurpriseMe extends Activity implements View.OnClickListener,
		View.OnKeyListener {
	/**
	 * Filled in place by onPostExecute rather than replaced, because categoryAdapter holds this
	 * same list instance.
	 */
	List<CategorySearchBean> categoryList = null;
	AlbumSearchDataProvider albumSearchDataProvider = null;

	ImageView searchIcon;

	SurpriseMeCategoryAdapter categoryAdapter;
	SearchedCategoryAlbumsAdapter albumsAdapter;
	EditText searchBar;
	View lineView;
	LinearLayout progressBarLayout;
	public static LocalActivityManager manager;
	TextWatcher filterTxtWatcher;

	/**
	 * Staging list rebuilt in onPreExecute and filled off the UI thread, then copied into
	 * categoryList on the UI thread.
	 */
	List<CategorySearchBean> catListFinal = new ArrayList<CategorySearchBean>();
	ListView searchResultList;
	/**
	 * Search sequence number: each search thread increments it and keeps its own copy. With
	 * searches A then B, A takes 1 and B takes 2; if A finishes after B started, countChar is 2,
	 * so A's results are dropped.
	 */
	int countChar = 0;
	TextView noRecords;
	private ImageView searchCross;
	/**
	 * Text captured when a search is triggered; used only to decide whether the bar was empty.
	 */
	String trxtEntered = "";
	public static final String TAG = AlbumsSurpriseMe.class.getName();
	/**
	 * One list shared by every albumsAdapter built in this class, so clearing and refilling it
	 * changes what the current adapter shows.
	 */
	List<RoviMusicBean> albumSearchList = null;

	List<RoviMusicBean> albumSearchListAll = new ArrayList<RoviMusicBean>();
	Boolean hasMoreResults = false;

	ImageView discoverHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicsearchlist);
		searchCross = (ImageView) findViewById(R.id.SearchFieldIcon);
		categoryList = new ArrayList<CategorySearchBean>();
		lineView = findViewById(R.id.Viewseaerch);
		searchIcon = (ImageView) findViewById(R.id.SearchIcon);
		searchBar = (EditText) findViewById(R.id.searchBar);
		searchResultList = (ListView) findViewById(R.id.searchList);
		progressBarLayout = (LinearLayout) findViewById(R.id.LayoutProgress);

		noRecords = (TextView) findViewById(R.id.TextNoResults);
		categoryAdapter = new SurpriseMeCategoryAdapter(this, categoryList);
		albumSearchList = new ArrayList<RoviMusicBean>();
		searchResultList.setAdapter(categoryAdapter);

		searchBar.setOnKeyListener(this);
		// The task touches only categoryList and categoryAdapter, so it can start before
		// albumsAdapter exists.
		new SearchCategory_AT().execute();
		albumsAdapter = new SearchedCategoryAlbumsAdapter(this,
				albumSearchList, searchResultList);

		searchCross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets to the category view: empties the bar, restores categoryAdapter and the
				// list, hides the spinner, and drops the previous album results.
				if ((searchBar.getText().toString() != null || searchBar
						.getText().toString().length() != 0)) {
					searchBar.setText(null);
					searchResultList.setAdapter(categoryAdapter);
					searchResultList.setVisibility(View.VISIBLE);
					progressBarLayout.setVisibility(View.GONE);
					if (categoryList == null) {
						noRecords.setVisibility(View.VISIBLE);

					} else {
						noRecords.setVisibility(View.GONE);
					}
					// Clears the data held by albumsAdapter so old results are not shown when a
					// new search swaps it back in.
					albumSearchList.clear();
				}

			}
		});

		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FlurryManager.recordEvent(AlbumsSurpriseMe.this, FlurryManager.searchForAlbum);
				// Hides the soft keyboard before searching so the results and spinner are not
				// covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						searchIcon.getApplicationWindowToken(), 0);

				trxtEntered = searchBar.getText().toString();
				searchResultList.invalidateViews();
				// Each search builds a fresh adapter over the same albumSearchList instance.
				albumsAdapter = new SearchedCategoryAlbumsAdapter(
						AlbumsSurpriseMe.this, albumSearchList,
						searchResultList);
				lineView.setVisibility(View.GONE);
				// Empty text only shows a prompt; no search starts and lineView stays hidden.
				if (trxtEntered.length() == 0) {
					String entertext = getResources().getString(
							R.string.entertext);
					Toast.makeText(AlbumsSurpriseMe.this, entertext,
							Toast.LENGTH_SHORT).show();
				} else {

					albumSearchListAll.clear();

					reloadList();
				}

			}
		});
		
		FlurryManager.recordEvent(this, FlurryManager.book_search);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// findViewById returns null for any of these layouts not present in the current view tree,
		// so each is unbound only when found.
		if (findViewById(R.id.musicsearchcategorylist_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.musicsearchcategorylist_main),this);
		}
		if (findViewById(R.id.searchcategoryrow_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.searchcategoryrow_main),this);
		}
		if (findViewById(R.id.more_result_search_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.more_result_search_main),this);
		}
		if (findViewById(R.id.albums_page_row_id) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_page_row_id),this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so one Enter press starts one search instead of one per
		// down and up event. The steps match the search icon handler minus the analytics event,
		// and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (searchBar.isFocused()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						searchIcon.getApplicationWindowToken(), 0);

				trxtEntered = searchBar.getText().toString();
				searchResultList.invalidateViews();
				albumsAdapter = new SearchedCategoryAlbumsAdapter(this,
						albumSearchList, searchResultList);
				lineView.setVisibility(View.GONE);
				if (trxtEntered.length() == 0) {
					String entertext = getResources()
							.getString(R.string.entertext);
					Toast.makeText(AlbumsSurpriseMe.this, entertext,
							Toast.LENGTH_SHORT).show();
				} else {

					albumSearchListAll.clear();
					reloadList();
				}
				return true;

			}

		}

		// Other keys, or Enter while the bar lacks focus, return false so default key handling
		// runs.
		return false;
	}

	/**
	 * Parses the pipe-separated category resource: onPreExecute reads it on the UI thread,
	 * doInBackground builds beans, and onPostExecute publishes them.
	 */
	private class SearchCategory_AT extends AsyncTask<Void, Void, Void> {
		CategorySearchBean categorySearchBean;
		StringTokenizer categoryTokens;
		String categoryDetails, catDetail;
		String[] catDetailsArray;

		protected void onPreExecute() {
			progressBarLayout.setVisibility(View.VISIBLE);
			categoryDetails = getResources().getString(
					R.string.albumCategorySearchId);
			categoryTokens = new StringTokenizer(categoryDetails, "|");
			catListFinal = new ArrayList<CategorySearchBean>();
		}

		protected Void doInBackground(Void... voids) {
			// Each token is "genreId,genreName"
			while (categoryTokens.hasMoreTokens()) {
				categorySearchBean = new CategorySearchBean();
				catDetail = categoryTokens.nextToken();
				categorySearchBean = new CategorySearchBean();
				// A token such as "12,Rock" gives genre id "12" and name "Rock".
				catDetailsArray = catDetail.split(",");
				categorySearchBean.setGenreId(catDetailsArray[0]);
				categorySearchBean.setGenreName(catDetailsArray[1]);
				catListFinal.add(categorySearchBean);
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				// Cleared first so a repeated run replaces the categories instead of appending
				// duplicates.
				categoryList.clear();
				if (catListFinal == null) {
					progressBarLayout.setVisibility(View.GONE);
					noRecords.setVisibility(View.VISIBLE);
				} else {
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

	/**
	 * Shows the spinner and hides the list, then runs the query on a new thread.
	 */
	private void reloadList() {
		noRecords.setVisibility(View.GONE);
		progressBarLayout.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		searchIcon.setVisibility(View.VISIBLE);
		final Thread threadSearch = new Thread() {
			public void run() {
				countChar++;
				final int threadnum = countChar;

				// A new provider is made per search and stored in the shared field, whose
				// isLastSetOfResult is read below once the query returns.
				albumSearchDataProvider = new AlbumSearchDataProvider();
				// Each search keeps its own result list, so the list this search posts is its own.
				final List<RoviMusicBean> albumListTemp = (ArrayList<RoviMusicBean>) albumSearchDataProvider
						.albumsProvider(searchBar.getText().toString(), null,
								AlbumsSurpriseMe.this, 0);

				// The provider's flag is handed to the adapter before results are posted.
				hasMoreResults = albumSearchDataProvider.isLastSetOfResult();
				albumsAdapter.setHasMoreResults(hasMoreResults);

				// Only the most recent search updates the list
				if (threadnum == countChar) {
					// List data and views change only on the UI thread; the worker thread just
					// produces albumListTemp.
					runOnUiThread(new Runnable() {
						public void run() {

							// Replacing contents rather than the reference keeps albumsAdapter
							// bound to the same list.
							albumSearchList.clear();
							albumSearchList.addAll(albumListTemp);
							searchResultList.setAdapter(albumsAdapter);
							albumsAdapter.pageSearch(searchBar.getText().toString());
							if (albumSearchList.isEmpty()) {
								noRecords.setVisibility(View.VISIBLE);
								progressBarLayout.setVisibility(View.GONE);
							} else {
								searchResultList.setVisibility(View.VISIBLE);
								noRecords.setVisibility(View.GONE);
								lineView.setVisibility(View.VISIBLE);
							}
							// With no categories loaded, the no-results text shows and the menu
							// view is hidden regardless of album results.
							if (categoryList == null
									|| categoryList.isEmpty()) {
								findViewById(R.id.TextNoResults)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.menu).setVisibility(View.GONE);
							}
							// The spinner is hidden on every path, including after non-empty
							// results.
							progressBarLayout.setVisibility(View.GONE);
						}
					});

				}

			}

		};

		threadSearch.start();
	}

}

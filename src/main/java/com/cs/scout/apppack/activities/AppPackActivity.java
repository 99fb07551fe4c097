/*
 * Shows app packs in a list that grows as the user scrolls to its end. onCreate builds the adapter
 * over appPackFullList and starts loadlistIfnull, which fetches the first page behind a progress
 * dialog, parses it and appends it. onScroll starts loadMoreResult when the last row is visible,
 * the adapter reports more results and no fetch is running; that task asks for items after the
 * ones already held and appends them. The loadingMoreResult flag and the adapter's more-results
 * flag, set from the provider after each fetch, decide whether another page is requested.
 */
package com.cs.scout.apppack.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apppack.adapter.AppPackAdapter;
import com.cs.scout.apppack.dataproviders.AppPackProvider;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppPackActivity extends Activity implements AbsListView.OnScrollListener {
	private ListView appPacks;
	private AppPackAdapter mAdapter;
	private TextView noRecords;
	private ProgressDialog pbarDialog;
	private AppPackProvider appPackProvider;
	/**
	 * Last parsed page; appPackFullList is the adapter's backing list and only grows by appending
	 * pages.
	 */
	private List<AppPackBean> appPackList = new ArrayList<AppPackBean>();
	private List<AppPackBean> appPackFullList = new ArrayList<AppPackBean>();
	private List<ApplicationBean> appPackBeanList;
	/**
	 * Set from isLastSetOfResult after each fetch and copied into the adapter, whose copy onScroll
	 * checks.
	 */
	private Boolean hasMoreResults = false;
	private boolean loadingMoreResult;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendationstab);
		noRecords = (TextView) findViewById(R.id.TextNoRecords);

		appPackProvider = new AppPackProvider();

		// appPackBeanList is still unassigned at creation, so the first page is always requested
		// here.
		if (appPackBeanList == null || appPackBeanList.isEmpty()) {
			new loadlistIfnull().execute();
		}
		// Building the adapter after starting the task works because onPostExecute runs on the UI
		// thread after onCreate returns; sharing appPackFullList lets appended items show after
		// notifyDataSetChanged.
		mAdapter = new AppPackAdapter(this, appPackFullList);
		mAdapter.setHasMoreResults(hasMoreResults);
		appPacks = (ListView) findViewById(R.id.PackList);
		appPacks.setAdapter(mAdapter);
		appPacks.setVisibility(android.view.View.VISIBLE);
		appPacks.setOnScrollListener(this);

		FlurryManager.recordEvent(this, FlurryManager.appPacks);
	}

	private class loadlistIfnull extends AsyncTask<Void, Void, Void> {

		String response;

		@Override
		protected void onPreExecute() {
			pbarDialog = new ProgressDialog(AppPackActivity.this);
			pbarDialog.setMessage(getResources()
					.getString(R.string.processing));
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			response = appPackProvider.appListProvider(AppPackActivity.this, 0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				appPackList = appPackProvider.parseAppPackDet(response,
						AppPackActivity.this);
				if (appPackList != null && !appPackList.isEmpty()) {
					appPackFullList.addAll(appPackList);
				}
				hasMoreResults = appPackProvider.isLastSetOfResult();
				if (appPackList != null && !appPackList.isEmpty()) {
					mAdapter.setHasMoreResults(hasMoreResults);
					mAdapter.notifyDataSetChanged();
					loadingMoreResult = false;

				} else {
					// A null or empty first page shows the no-records text instead.
					noRecords.setVisibility(android.view.View.VISIBLE);
				}

			} catch (Exception e) {
				Log.e("AppPackActivity", "Exception");
			}

			finally {
				// Dismissed in finally so that a parse failure doesn't leave the blocking dialog
				// on screen.
				pbarDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pbarDialog != null && pbarDialog.isShowing())
			pbarDialog.dismiss();
		// Releases the drawables of these views when the screen is destroyed. Each lookup is
		// null-checked because the view may be absent from the current layout.
		if (findViewById(R.id.app_Packs) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.app_Packs), this);

		if (findViewById(R.id.appPacks_page_row_id) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.appPacks_page_row_id), this);

		if (findViewById(R.id.apps_moreresult) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult),
					this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is on screen, e.g. first visible 10 plus 5 visible reaches a
		// total of 15.
		boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mAdapter.isHasMoreResults() && lastItem && !loadingMoreResult) {
			// Set before starting the task so that further scroll callbacks don't start duplicate
			// fetches.
			loadingMoreResult = true;
			new loadMoreResult().execute();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private class loadMoreResult extends AsyncTask<Void, Void, Void> {

		String response;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Passes the count already held, e.g. 20 after a first page of 20, as the start of the
			// next request.
			response = appPackProvider.appListProvider(AppPackActivity.this,
					appPackFullList.size());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				appPackList = appPackProvider.parseAppPackDet(response,
						AppPackActivity.this);
				if (appPackList != null && !appPackList.isEmpty()) {
					appPackFullList.addAll(appPackList);
				}
				hasMoreResults = appPackProvider.isLastSetOfResult();
				mAdapter.setHasMoreResults(hasMoreResults);
				mAdapter.notifyDataSetChanged();
				// Cleared only after the merge, so scrolling can then request the following page.
				loadingMoreResult = false;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes packs the current profile has disliked, in place. The profile ID is the logged-in
	 * one, else the non-logged-in one. A pack is dropped when the disLikeApp preference keyed by
	 * profile ID plus display name holds dislike in any case, e.g. key p1Games for profile p1 and
	 * pack Games; with neither flag set, the keys start with null.
	 */
	private static void removeDislikes(final List<AppPackBean> freshList,
			Context context) {
		String profileID = null;

		SharedPrefrences pref = new SharedPrefrences();
		if (pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)) {
			profileID = pref.readStringPreferences(context, "shLogin",
					"LoginProfileID", null);
		} else if (new SharedPrefrences().readBooleanPreferences(context,
				"shLogin", "NonLoggedIn", false)) {
			profileID = new SharedPrefrences().readStringPreferences(context,
					"shLogin", "NonLoginProfileID", null);
		}
		if (freshList != null && !freshList.isEmpty()) {

			Iterator<AppPackBean> appIterator = freshList.iterator();
			while (appIterator.hasNext()) {
				AppPackBean app = appIterator.next();
				String appPackTitle = app.getDisplayName();

				String select = pref.readStringPreferences(context,
						"disLikeApp", profileID + appPackTitle, null);
				if (select != null && select.equalsIgnoreCase("dislike")) {
					pref.writeStringPreferences(context, "disLikeApp",
							profileID + appPackTitle, "dislike");
					appIterator.remove();

				}
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);
		return false;
	}
}

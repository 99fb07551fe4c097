/*
 * Shows a paged list of TV series, loading pages in the background and adding more as the user
 * scrolls. onCreate starts LoadTVSeries, which fetches the first page with a 30-second timeout
 * message queued on TVLoadHandler. Its onPostExecute drops disliked titles, shuffles the rest,
 * builds the adapter, registers this activity as scroll listener and hands the list to
 * UpdatePrefrencesService. Reaching the list's end starts loadMoreResult, which fetches from
 * indexCount and appends. indexCount, loadingMoreResult and loadingFlag are shared by the tasks,
 * onScroll and the Retry/Cancel error dialog.
 */
package com.cs.scout.tvseries.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.tvseries.adapters.TVSeriesAdapter;
import com.cs.scout.tvseries.dataproviders.TVSeriesProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TVSeries extends ListActivity implements OnScrollListener {

	private TVSeriesAdapter tvSeriesAdapter;
	/**
	 * True while a next-page task is pending; onScroll checks it so only one is launched at a
	 * time, and completion, failure or Cancel clears it.
	 */
	private boolean loadingMoreResult;
	/**
	 * Message code for the timeout queued by both tasks and handled by TVLoadHandler.
	 */
	final int NETWORK_FAILURE = 1;
	private TVLoadHandler tvLoadHandler;
	private ProgressDialog pbarDialog;
	/**
	 * Offset passed to the provider for the next page.
	 */
	private int indexCount;
	/**
	 * Set to 1 by the first-load task and 2 by the load-more task; the Retry button reads it to
	 * pick which task to rerun.
	 */
	private int loadingFlag = 0;
	private loadMoreResult loadNextSet;
	private LoadTVSeries loadFirstTime;
	private Boolean hasMoreResults = false;
	/**
	 * Forwarded to every provider call; when non-null, back navigation goes to TVSeriesSurpriseMe
	 * instead of finishing.
	 */
	private String surpriseMe;
	private List<RoviTVSeriesBean> tvSeriesList = new ArrayList<RoviTVSeriesBean>();

	private static final String TAG = TVSeries.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only chooses which Flurry event is recorded; it is true when the extras contain the key
		// "tvSeriesList", whose value is never read.
		boolean fromHomeScreen = false;
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("surpriseMe")) {
				surpriseMe = getIntent().getExtras().getString("surpriseMe");
			} else {
				surpriseMe = null;
			}
			if (getIntent().getExtras().containsKey("tvSeriesList")) {
				fromHomeScreen = true;
			} else {
				fromHomeScreen = false;
			}
		}
		tvLoadHandler = new TVLoadHandler();
		loadFirstTime = new LoadTVSeries();
		// The adapter and scroll listener are set only in this task's onPostExecute, so onScroll
		// cannot fire before tvSeriesAdapter exists.
		loadFirstTime.execute();
		if (fromHomeScreen) {
			FlurryManager.recordEvent(this, FlurryManager.homeTvseriesList);
		} else {
			FlurryManager.recordEvent(this, FlurryManager.tvseriesList);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (findViewById(R.id.tvseries_page_main) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.tvseries_page_main), this);
		if (findViewById(R.id.albums_page_row_id) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_page_row_id), this);
		if (findViewById(R.id.apps_moreresult) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult), this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The cast requires this activity to be hosted by a SurpriseMeActivtiyGroup whenever
		// surpriseMe is set.
		if (surpriseMe != null) {
			Intent tvIntent = new Intent(this, TVSeriesSurpriseMe.class);
			SurpriseMeActivtiyGroup parentActivity = (SurpriseMeActivtiyGroup) this.getParent();
			parentActivity.replaceContentView("TVSeriesSurpriseMe", tvIntent,
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			finish();
		}
	}

	/**
	 * Removes, in place, each title stored as "dislike" in the "disLikeTV" preferences under
	 * profile ID plus title, e.g. profile "P1" and title "X" give key "P1X". With neither login
	 * flag set, the ID stays null and concatenates as "null". A null or empty list is returned
	 * unchanged.
	 */
	public static List<RoviTVSeriesBean> removeDislikes(List<RoviTVSeriesBean> freshList, Context context) {

		String profileID = null;
		SharedPrefrences pref = new SharedPrefrences();
		if (pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)) {
			profileID = pref.readStringPreferences(context, "shLogin", "LoginProfileID", null);
		} else if (pref.readBooleanPreferences(context, "shLogin", "NonLoggedIn", false)) {
			profileID = new SharedPrefrences().readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
		}
		if (freshList != null && freshList.size() > 0) {
			// Removing through the iterator allows deletion while traversing.
			Iterator<RoviTVSeriesBean> iter = freshList.iterator();
			while (iter.hasNext()) {
				String tvTitle = iter.next().getTvTitle();
				String select = pref.readStringPreferences(context, "disLikeTV", profileID + tvTitle, null);
				if (select != null && select.equalsIgnoreCase("dislike")) {
					pref.writeStringPreferences(context, "disLikeTV", profileID + tvTitle, "dislike");
					iter.remove();
				}
			}
		}

		return freshList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the total, e.g. first 15 plus 6 visible against
		// 21 total gives 21 >= 21.
		boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
		if (tvSeriesAdapter.isHasMoreResults() && loadMore && !loadingMoreResult) {
			loadingMoreResult = true;
			loadNextSet = new loadMoreResult();
			loadNextSet.execute();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Error pop up when the app fails to load list
	 */
	private void errorPopup(final Context context, String msg) {
		try {
			// For a non-Activity context nothing is shown.
			if (context instanceof Activity) /*
											 * Check if the context is an
											 * activity
											 */{

				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msg);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
				new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
						.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								if (findViewById(R.id.apps_moreresult) != null)
									findViewById(R.id.apps_moreresult).setVisibility(View.VISIBLE);
								// Flag 1 reruns the whole first load, resetting the offset to 0;
								// otherwise the next page is requested again from the current
								// indexCount.
								if (loadingFlag == 1) {
									loadFirstTime = new LoadTVSeries();
									loadFirstTime.execute();
								} else {
									loadingMoreResult = true;
									loadNextSet = new loadMoreResult();
									loadNextSet.execute();
								}
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Clearing the guard lets a later scroll to the end start another
								// load; the list then jumps back to the top.
								loadingMoreResult = false;
								getListView().setSelectionAfterHeaderView();
							}
						}).create().show();
			}

		} catch (Exception e) {
			// A failure while building or showing the dialog is only logged.
			Log.e(TAG + "TVSeries", "Exception while displaying the network error popup");
		}
	}

	/**
	 * load the tv series
	 */
	private class LoadTVSeries extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the "response" string and "validProfile" Boolean that onPostExecute passes to the
		 * parser.
		 */
		HashMap response;
		TVSeriesProvider tvSeriesProvider = new TVSeriesProvider();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first load (and its Retry) always starts at offset 0.
			indexCount = 0;
			tvSeriesProvider.setLoadSimilar(false);
			loadingFlag = 1;
			// The dialog is attached to the hosting parent activity.
			pbarDialog = new ProgressDialog(getParent());
			pbarDialog.setMessage(getResources().getString(R.string.processing));
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Queued before the network call; if it fires while this task is still RUNNING, the
			// handler cancels the task and shows the error dialog, otherwise the finally block
			// removes it.
			tvLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);
			response = tvSeriesProvider.tvSeriesListProvider(TVSeries.this, 0, false, null, surpriseMe);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Any exception here, including one from reading the response map, goes to the
				// error popup.
				tvSeriesList = tvSeriesProvider.parseTVSeriesDetails(false, 0, TVSeries.this,
						(String) response.get("response"), (Boolean) response.get("validProfile"));
				if (tvSeriesList != null) {
					Log.w(TAG + "tvlistsize before removal", "" + tvSeriesList.size());
					// The offset grows by the number of items fetched, disliked ones included. For
					// example, 20 parsed with 3 disliked adds 20.
					indexCount = indexCount + tvSeriesList.size();
					tvSeriesList = removeDislikes(tvSeriesList, TVSeries.this);
					Log.w(TAG + "tvlistsize after removal", "" + tvSeriesList.size());
					Collections.shuffle(tvSeriesList);
					// The value of isLastSetOfResult becomes the adapter's has-more flag, which
					// onScroll checks before paging.
					hasMoreResults = tvSeriesProvider.isLastSetOfResult();
					ListView listView = getListView();
					tvSeriesAdapter = new TVSeriesAdapter(TVSeries.this, tvSeriesList, listView);
					tvSeriesAdapter.setHasMoreResults(hasMoreResults);
					listView.setAdapter(tvSeriesAdapter);
					listView.setOnScrollListener(TVSeries.this);
					// The service's static fields are filled before it is started.
					UpdatePrefrencesService.context = TVSeries.this;
					UpdatePrefrencesService.tvSeries = tvSeriesList;
					Intent updatePrefs = new Intent(TVSeries.this, UpdatePrefrencesService.class);
					TVSeries.this.startService(updatePrefs);
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorPopup(TVSeries.this, TVSeries.this.getResources().getString(R.string.MSG_network_failure));
			} finally {
				// Runs on success and failure alike, so a stale timeout cannot show a second error
				// after the list loaded.
				tvLoadHandler.removeMessages(NETWORK_FAILURE);
				pbarDialog.dismiss();
			}
		}
	}

	private class TVLoadHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_FAILURE:
				// Does nothing once both tasks have finished.
				if ((loadFirstTime != null && loadFirstTime.getStatus() == Status.RUNNING) || (loadNextSet != null && loadNextSet
						.getStatus() == Status.RUNNING)) {
					// The first-load task is checked first, and only one task is cancelled per
					// timeout.
					if (loadFirstTime.getStatus() == Status.RUNNING) {
						loadFirstTime.cancel(true);
					} else if (loadNextSet.getStatus() == Status.RUNNING) {
						loadNextSet.cancel(true);
					}
					pbarDialog.dismiss();
					errorPopup(TVSeries.this, TVSeries.this.getResources().getString(R.string.MSG_network_failure));
				}
				break;
			}
		}
	}

	/**
	 * load more result on scrolling of the list
	 */
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {
		List<RoviTVSeriesBean> newTvSeriesList;
		HashMap response;
		TVSeriesProvider tvSeriesProvider = new TVSeriesProvider();

		@Override
		protected void onPreExecute() {
			// No progress dialog is shown for further pages.
			loadingFlag = 2;
		}

		@Override
		protected Void doInBackground(Void... params) {
			tvLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);
			// Continues from the offset the earlier pages left.
			response = tvSeriesProvider.tvSeriesListProvider(TVSeries.this, indexCount, false, null, surpriseMe);

			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Void result) {
			try {
				newTvSeriesList = tvSeriesProvider.parseTVSeriesDetails(false, indexCount, TVSeries.this,
						(String) response.get("response"), (Boolean) response.get("validProfile"));
				// New items are appended to tvSeriesList and shown through notifyDataSetChanged.
				if (newTvSeriesList != null) {
					Log.w(TAG + "More,tvlistsize before removal", "" + newTvSeriesList.size());
					indexCount = indexCount + newTvSeriesList.size();
					newTvSeriesList = removeDislikes(newTvSeriesList, TVSeries.this);
					Log.w(TAG + "More,tvlistsize after removal", "" + newTvSeriesList.size());
					Collections.shuffle(newTvSeriesList);
					tvSeriesList.addAll(newTvSeriesList);
				}
				loadingMoreResult = false;
				hasMoreResults = tvSeriesProvider.isLastSetOfResult();
				// When the provider reports a load-similar result, the list is replaced by the new
				// page and a fresh adapter is built; the offset becomes its size plus one, e.g. 12
				// items give 13.
				if (tvSeriesProvider.isLoadSimilar()) {
					ListView listView = getListView();
					tvSeriesList = newTvSeriesList;
					indexCount = tvSeriesList.size();
					indexCount = indexCount + 1; // increment the counter to load
													// the  next result set for pagination
					tvSeriesAdapter = new TVSeriesAdapter(TVSeries.this, tvSeriesList, listView);
					tvSeriesAdapter.setHasMoreResults(hasMoreResults);
					listView.setAdapter(tvSeriesAdapter);
					listView.setOnScrollListener(TVSeries.this);
					tvSeriesProvider.setLoadSimilar(false);
				} else {
					
					tvSeriesAdapter.setHasMoreResults(hasMoreResults);
					tvSeriesAdapter.notifyDataSetChanged();
				}
				tvSeriesAdapter.setHasMoreResults(hasMoreResults);
				tvSeriesAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// The guard is cleared and the popup's Retry reruns this task, since loadingFlag
				// is 2.
				loadingMoreResult = false;
				errorPopup(TVSeries.this, TVSeries.this.getResources().getString(R.string.MSG_network_failure));
				return;
			} finally {
				// Runs even after the return in the catch block, so the timeout is always removed.
				tvLoadHandler.removeMessages(NETWORK_FAILURE);
			}
		}
	}

}

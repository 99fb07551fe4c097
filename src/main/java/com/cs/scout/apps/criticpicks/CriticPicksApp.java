/*
 * Shows application picks from CSPicksProvider in a ListView. The first page loads behind a modal
 * progress dialog, and each further page loads when the user scrolls to the end. Every fetch runs
 * in an AsyncTask: doInBackground calls appListProvider with the current item count as the offset,
 * and onPostExecute appends the page to csRecomFullList and refreshes the adapter on the UI
 * thread. Each fetch also posts a delayed NETWORK_FAILURE message that onPostExecute removes; if
 * it fires first, AppsSurpriseLoadHandler cancels the running task and errorPopup offers Retry or
 * Cancel. loadingMoreResult keeps onScroll from starting overlapping page loads.
 */
package com.cs.scout.apps.criticpicks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.cs.scout.apprecomm.adapter.AppRecomAdapter;
import com.cs.scout.apprecomm.dataproviders.CSPicksProvider;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

public class CriticPicksApp extends Activity implements AbsListView.OnScrollListener {
	private static final String TAG = CriticPicksApp.class.getName();
	private CSPicksProvider csPicksProvider;
	private List<ApplicationBean> csRecomFullList = new ArrayList<ApplicationBean>();
	/**
	 * Holds the latest page from appListProvider. Each fetch overwrites it in doInBackground, and
	 * the matching onPostExecute reads it.
	 */
	private List<ApplicationBean> csRecomList;
	private List<ApplicationBean> appBeanList;
	private ListView criticsPicksList;
	private AppsSurpriseLoadHandler appsLoadHandler;
	private loadlistIfnull loadFirstTime;
	private loadMoreResult loadNextSet;
	/**
	 * Message code for the load timeout, which both tasks post and AppsSurpriseLoadHandler
	 * handles.
	 */
	final int NETWORK_FAILURE = 1;

	/**
	 * Starts false and is passed to the adapter in onCreate, so the adapter flag that onScroll
	 * checks blocks page loads until a first page has set it.
	 */
	private Boolean hasMoreResults = false;
	private boolean loadingMoreResult;
	private ProgressDialog pbarDialog;
	Time callTime = new Time();
	private TextView txtNotFoundLT;

	private AppRecomAdapter mAdapter;

	/**
	 * Set to 1 by the first-page task and 2 by the next-page task; the Retry button reads it to
	 * choose which task to rerun.
	 */
	private int loadingFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		/** Called when the activity is first created. */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.criticspicks);

		csPicksProvider = new CSPicksProvider();
		appsLoadHandler = new AppsSurpriseLoadHandler();

		if (appBeanList == null || appBeanList.isEmpty()) {

			loadFirstTime = new loadlistIfnull();
			loadFirstTime.execute();

		}

		// Set ListView Adapter
		mAdapter = new AppRecomAdapter(CriticPicksApp.this, csRecomFullList);
		mAdapter.setHasMoreResults(hasMoreResults);

		criticsPicksList = (ListView) findViewById(R.id.CriticsList);
		criticsPicksList.setAdapter(mAdapter);
		txtNotFoundLT = (TextView) findViewById(R.id.TextNoRecords_crtics);

		criticsPicksList.setVisibility(View.VISIBLE);
		criticsPicksList.setOnScrollListener(this);

		// Register Flurry Event.
		FlurryManager.recordEvent(this, FlurryManager.appCsPicks);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unbinding the views from the respective drawable.
		if (findViewById(R.id.apps_Surprise) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_Surprise),
					this);
		if (findViewById(R.id.apps_page_row_id) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.apps_page_row_id), this);
		if (findViewById(R.id.apps_moreresult) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.apps_moreresult), this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Load all Applications Asynchronously
	private class loadlistIfnull extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			loadingFlag = 1;

			pbarDialog = new ProgressDialog(CriticPicksApp.this);
			pbarDialog.setMessage(getResources().getString(R.string.processing));
			pbarDialog.setCancelable(false);
			pbarDialog.show();

		}

		@Override
		protected Void doInBackground(Void... phoneParam) {

			callTime.setToNow();
			Log.w(TAG, "Time Before Call--CSPicks"
					+ callTime.toMillis(false));

			// Arms a 30000 ms (30 s) timeout; if onPostExecute has not removed it by then, the
			// handler cancels this task. The handler was created on the UI thread in onCreate, so
			// the message is handled there even though it is posted from this background thread.
			appsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);

			csRecomList = csPicksProvider.appListProvider(CriticPicksApp.this,
					0);

			callTime.setToNow();
			Log.w(TAG, "Time After Call--CSPicks"
					+ callTime.toMillis(false));

			// The page is added to csRecomFullList in onPostExecute, on the UI thread.
			return null;

		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Void param) {
			try {

				// An empty or null first page shows the no-records text and leaves the adapter
				// flag unchanged.
				if (csRecomList == null || csRecomList.isEmpty()) {
					txtNotFoundLT.setVisibility(View.VISIBLE);

				} else {

					csRecomFullList.addAll(csRecomList);
					// The provider's isLastSetOfResult value becomes the flag that onScroll checks
					// before it requests another page.
					hasMoreResults = csPicksProvider.isLastSetOfResult();
					mAdapter.setHasMoreResults(hasMoreResults);
					mAdapter.notifyDataSetChanged();
					loadingMoreResult = false;
				}

			}  catch (Exception e) {

			} finally {
				// Runs even if updating the list throws, so the modal dialog is closed and the
				// pending timeout is removed.
				pbarDialog.dismiss();
				appsLoadHandler.removeMessages(NETWORK_FAILURE);
			}

		}

	}

	// Load Next set of Result in the Async mode.
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// No progress dialog here, so the list stays usable while the next page loads.
			loadingFlag = 2;

		}

		@Override
		protected Void doInBackground(Void... phoneParam) {

			appsLoadHandler.sendEmptyMessageDelayed(NETWORK_FAILURE, 30000);

			// The current item count is the offset: after a first page of 20 items this passes 20,
			// then 40 if that page also held 20.
			csRecomList = csPicksProvider.appListProvider(CriticPicksApp.this,
					csRecomFullList.size());

			// The page is added to csRecomFullList in onPostExecute, on the UI thread.
			hasMoreResults = csPicksProvider.isLastSetOfResult();
			return null;

		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Void param) {

			try {

				if (csRecomList != null && !csRecomList.isEmpty()) {
					csRecomFullList.addAll(csRecomList);
				}
				// The flag reaches the adapter even when the page came back empty or null.
				mAdapter.setHasMoreResults(hasMoreResults);
				mAdapter.notifyDataSetChanged();

				// Clearing the guard lets the next scroll to the end start another page load.
				loadingMoreResult = false;

			}  catch (Exception e) {

			} finally {
				appsLoadHandler.removeMessages(NETWORK_FAILURE);
			}

		}

	}

	// Loads the next set of application details once the end of the list is
	// reached.
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end, for example 12 first + 8 visible >= 20
		// total. An empty list also gives 0 + 0 >= 0, which is why the adapter flag starts false.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

		if (mAdapter.isHasMoreResults() && loadMore && !loadingMoreResult) {

			// Set before execute so that further onScroll callbacks are ignored while this load
			// runs.
			loadingMoreResult = true;

			loadNextSet = new loadMoreResult();
			loadNextSet.execute();

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Do nothing right now
	}

	/**
	 * Builds a non-cancelable dialog with the message and Retry/Cancel buttons. Nothing is shown
	 * unless the context is an Activity, and a failure while building or showing the dialog is
	 * logged rather than thrown.
	 */
	private void errorPopup(Context context, String msgstring) {
		try {
			if (context instanceof Activity) {

				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msgstring);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
				new AlertDialog.Builder(context)
						.setMessage(msgstring)
						.setCancelable(false)
						.setPositiveButton("Retry",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {

										dialog.dismiss();
										if (findViewById(R.id.apps_moreresult) != null)
											findViewById(R.id.apps_moreresult)
													.setVisibility(View.VISIBLE);

										// A value of 1 reruns the first load with its progress
										// dialog. Any other value reruns a next-page load and sets
										// the guard first, as onScroll does.
										if (loadingFlag == 1) {

											loadFirstTime = new loadlistIfnull();
											loadFirstTime.execute();

										} else {

											loadingMoreResult = true;
											loadNextSet = new loadMoreResult();
											loadNextSet.execute();
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.dismiss();
										// Clears the guard so a later scroll to the end can start
										// a new page load, then moves the selection back to the
										// top of the list.
										loadingMoreResult = false;
										criticsPicksList
												.setSelectionAfterHeaderView();

									}
								}).create().show();
			}
		} catch (Exception e) {
			Log.e(TAG + "CriticPicksApp", "Exception while displaying the network error popup");
		}
	}

	private class AppsSurpriseLoadHandler extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case NETWORK_FAILURE:

				// Returns without action when neither task is still running, because a finished
				// load has nothing to cancel.
				if (csRecomFullList == null
						&& csRecomFullList.isEmpty()
						|| ((loadFirstTime == null || loadFirstTime.getStatus() != AsyncTask.Status.RUNNING)
								&& (loadNextSet == null || loadNextSet
										.getStatus() != AsyncTask.Status.RUNNING)))
					return;

				// Checks the first-load task before the next-page task. After cancel(true),
				// AsyncTask calls onCancelled instead of onPostExecute, so this handler dismisses
				// the dialog itself.
				if (loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) {
					loadFirstTime.cancel(true);
				} else if (loadNextSet
						.getStatus() == AsyncTask.Status.RUNNING) {
					loadNextSet.cancel(true);
				}
				pbarDialog.dismiss();

				errorPopup(CriticPicksApp.this,
						getResources().getString(R.string.MSG_network_failure));
				break;
			}
		}

	}

}

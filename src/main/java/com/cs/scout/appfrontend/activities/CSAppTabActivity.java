/*
 * Shows a four-tab screen whose first tab is a paged list of recommended apps fetched from a
 * server. The other tabs host the pack and expert activities, and selecting the fourth tab opens
 * SurpriseMeApp and jumps back to the first. onCreate builds the tabs, starts loadlistIfnull for
 * the first page and binds the adapter to appRecomFullList. After that, onScroll starts
 * loadMoreResult, using the current list size as the offset, once the end of the list is visible.
 * Each load arms a 30-second AppsLoadHandler timeout that cancels a hung task and calls
 * errorPopup, whose Retry button reads loadingFlag to choose which task to re-run.
 */
package com.cs.scout.appfrontend.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apppack.activities.AppPackActivity;
import com.cs.scout.apprecomm.adapter.AppRecomAdapter;
import com.cs.scout.apprecomm.dataproviders.AppRecomProvider;
import com.cs.scout.apprecomm.parser.AppRecomoParser;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.RatingDataProvider;
import com.cs.scout.registration.activity.AppSettings;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.activities.AppExperts;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.PopUpSettings;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class CSAppTabActivity displays the tabs in the application.
 */
public class CSAppTabActivity extends TabActivity implements AbsListView.OnScrollListener {
	private TabHost tabHost;
	private TabHost.TabSpec spec;
	private Intent intent;
	private static final String TAG = CSAppTabActivity.class.getName();
	private AppRecomProvider appRecomProvider;
	/**
	 * Holds only the most recently parsed page; each load task replaces it before appending it to
	 * appRecomFullList.
	 */
	private List<ApplicationBean> appRecomList = new ArrayList<ApplicationBean>();
	/**
	 * Accumulates every page shown so far and is the list instance the adapter was built with, so
	 * pages must be added to it in place rather than reassigned.
	 */
	private List<ApplicationBean> appRecomFullList = new ArrayList<ApplicationBean>();
	private List<ApplicationBean> appBeanList;
	public Boolean isNonLoggedIn = false;
	public Boolean isLoggedIn = false;
	private AppRecomAdapter mAdapter;
	private Button conButton, canButton;
	private ProgressDialog pbarDialog;
	/**
	 * Star count chosen in the rating dialog as a string; null means no rating has been picked
	 * since the dialog opened.
	 */
	private String rateValue;
	private TextView textNotification;
	final int NETWORK_FAILURE = 1;
	private ListView appList;
	private LayoutInflater layoutInflater;
	/**
	 * True when the last page came back full, meaning the server may have more to send.
	 */
	private Boolean hasMoreResults = false;
	/**
	 * Guards against onScroll starting a second page load while one is still in flight.
	 */
	private boolean loadingMoreResult;
	private LinearLayout progressLayoutRecom;
	private TextView txtNotFoundLT;
	/**
	 * Package name sent with the user's rating by rating_AT.
	 */
	private String packageName = "com.cs.scout";
	private Typeface gRnBold;
	/**
	 * Records which load ran last, 1 for the first page and 2 for a further page, so that
	 * errorPopup's Retry can restart the same kind of load.
	 */
	private int loadingFlag = 0;
	private loadlistIfnull loadFirstTime;
	private loadMoreResult loadNextSet;
	private AppsLoadHandler appsLoadHandler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csapptab);

		txtNotFoundLT = (TextView) findViewById(R.id.TextNoRecords);

		tabHost = getTabHost();
		appRecomProvider = new AppRecomProvider();
		// Created before the tabs because getFont applies this typeface to every tab label.
		gRnBold = Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf");
		// Tab for Apps
		spec = tabHost
				.newTabSpec("apps")
				.setIndicator(getFont("apps", R.drawable.app_icon))
				.setContent(R.id.scroll_home);
		tabHost.addTab(spec);

		// Tab for Packs.
		intent = new Intent().setClass(this, AppPackActivity.class);
		spec = tabHost
				.newTabSpec("packs")
				.setIndicator(getFont("packs", R.drawable.album_packs_icon))
				.setContent(intent);
		tabHost.addTab(spec);

		// Tab for Experts.
		intent = new Intent().setClass(this, AppExperts.class);
		spec = tabHost
				.newTabSpec("experts")
				.setIndicator(getFont("experts", R.drawable.album_experts_icon))
				.setContent(intent);
		tabHost.addTab(spec);

		// Tab for Surprise Me.
		spec = tabHost
				.newTabSpec("surprise me")
				.setIndicator(getFont("surprise me", R.drawable.surprise_me_icon))
				.setContent(intent);

		// The listener below never leaves this tab selected; selecting it launches an activity and
		// switches back to the apps tab.
		tabHost.addTab(spec);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {

				if(tabHost.getCurrentTab()==0){
					
				}
				else if (tabHost.getCurrentTab() == 1) {
					
					// Leaving the apps tab passes its root view to
					// GeneralUtilities.unbindDrawables.
					if (findViewById(R.id.apps_main) != null){
					GeneralUtilities.unbindDrawables(findViewById(R.id.apps_main), CSAppTabActivity.this);
					}
				} else if (tabHost.getCurrentTab() == 2) {
					if (findViewById(R.id.apps_main) != null){
					GeneralUtilities.unbindDrawables(findViewById(R.id.apps_main), CSAppTabActivity.this);
					}
				} else if (tabHost.getCurrentTab() == 3) {
					if (findViewById(R.id.apps_main) != null){
					GeneralUtilities.unbindDrawables(findViewById(R.id.apps_main), CSAppTabActivity.this);
					}
					intent = new Intent().setClass(CSAppTabActivity.this,
							SurpriseMeApp.class);
					startActivity(intent);

					// Switching back to tab 0 means the same tab can be picked again later to open
					// another surprise app.
					tabHost.setCurrentTab(0);
				}

			}

		});

		tabHost.setCurrentTab(0);
		
		/**
		 * Initialise handler to cancel loading first time and more result in case the processing
		 * takes more than 30 seconds.
		 */
		appsLoadHandler = new AppsLoadHandler();
		
		if (appBeanList == null || appBeanList.isEmpty()) {
		 // The task's onPostExecute uses mAdapter, which is assigned below. This works because
		 // onPostExecute runs on the UI thread only after onCreate has returned.
		 loadFirstTime = new loadlistIfnull();
		loadFirstTime.execute();
		}
		
		// The adapter keeps a reference to appRecomFullList, so the load tasks only need to add
		// items and call notifyDataSetChanged.
		mAdapter = new AppRecomAdapter(this, appRecomFullList);
		mAdapter.setHasMoreResults(hasMoreResults);
		appList = (ListView) findViewById(R.id.RecommList);
		appList.setAdapter(mAdapter);
		appList.setVisibility(View.VISIBLE);
		appList.setOnScrollListener(this);
		FlurryManager.recordEvent(this, FlurryManager.appList);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each view is looked up before unbinding because it may not be inflated.
		if (findViewById(R.id.apps_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_main), CSAppTabActivity.this);
		}
		if (findViewById(R.id.apps_page_row_id) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_page_row_id), CSAppTabActivity.this);
		}
		if (findViewById(R.id.apps_moreresult) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_moreresult), CSAppTabActivity.this);
		}
		
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Method onScroll loads the next set of results when the user scrolls
	 * to the end of the list.
	 * 
	 * @param view
	 * @param firstVisibleItem
	 *            int
	 * @param visibleItemCount
	 *            int
	 * @param totalItemCount
	 *            int
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True once the last row is on screen. For example, a first visible row of 12, 8 visible
		// rows and 20 in total gives 12 + 8 >= 20.
		boolean loadMore =
		firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mAdapter.isHasMoreResults()) {
			// The flag is cleared by loadMoreResult.onPostExecute or by the Cancel button in
			// errorPopup, which re-enables paging.
			if (loadMore && !loadingMoreResult) {
				this.loadingMoreResult = true;
				loadNextSet = new loadMoreResult();
				loadNextSet.execute();
			} else {
				System.gc();
			}
		}
	}

	/**
	 * Method onScrollStateChanged is called when there is change in the list
	 * view.
	 * 
	 * @param view
	 * @param scrollState
	 *            int
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Method getFont builds the tab indicator layout with the given icon.
	 * 
	 * @param name
	 *            String
	 * @param icon
	 *            int
	 * @return LinearLayout
	 */
	private LinearLayout getFont(String name, int icon) {

		// Builds a vertical indicator with the icon stacked above the label, both centered.
		LinearLayout lay = new LinearLayout(this);
		lay.setGravity(Gravity.CENTER);
		lay.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageResource(icon);
		TextView font = new TextView(this);
		font.setTextColor(Color.WHITE);
		font.setGravity(Gravity.CENTER);
		font.setTypeface(gRnBold);
		font.setText(name);
		font.setTextSize(7);
		lay.addView(image);
		lay.addView(font);
		return lay;

	}

	/** Called when the menu button is pressed. */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Login state is read each time the menu is prepared, so the check reflects the current
		// preference values.
		isNonLoggedIn = new SharedPrefrences().readBooleanPreferences(this,
				"shLogin", "NonLoggedIn", false);

		isLoggedIn = new SharedPrefrences().readBooleanPreferences(this,
				"shLogin", "LoggedIn", false);

		// Users who are not logged in lose the profile, settings, rating and become-star items.
		if (!isLoggedIn) {

			menu.removeItem(R.id.Menu_First);
			menu.removeItem(R.id.Menu_Four);
			menu.removeItem(R.id.Menu_Second);
			menu.removeItem(R.id.Menu_BecomeStar);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = null;
		boolean retVal = false;

		switch (item.getItemId()) {

		case R.id.Menu_First:
			intent = new Intent(this, UpdateProfile.class);
			intent.putExtra("show", 0);
			startActivity(intent);
			retVal = true;
			break;

		case R.id.Menu_Second:
			intent = new Intent(this, AppSettings.class);
			intent.putExtra("show", 1);
			// Started for a result with request code 1, which onActivityResult matches.
			startActivityForResult(intent, 1);
			retVal = true;
			break;

		case R.id.Menu_Four:
			// Opens the star-rating dialog rather than a new activity.
			getsharedPopup(this);
			retVal = true;
			break;

		case R.id.Menu_Third:

			intent = new Intent(this, About.class);
			intent.putExtra("show", 1);
			startActivity(intent);
			retVal = true;

			break;
		
		case R.id.Menu_BecomeStar:
			intent = new Intent(this, BecomeStar.class);		
			startActivity(intent);
			retVal = true;
			break;
		default:
			// Unhandled items fall through to the framework's default handling.
			retVal = super.onOptionsItemSelected(item);
			break;

		}

		return retVal;
	}

	public void getsharedPopup(final Activity context) {
		// Cleared so that a rating from an earlier dialog is not resent.
		rateValue = null;
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.rating_bar);
		conButton = (Button) dialog.findViewById(R.id.confirm);
		canButton = (Button) dialog.findViewById(R.id.cancel);
		RatingBar rb = (RatingBar) dialog.findViewById(R.id.ratingBar);
		rb.setNumStars(5);
		// Whole-star steps on a five-star bar keep the rating an integer from 1 to 5.
		rb.setStepSize(1);
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				// Truncates the float rating, so 3.0 becomes "3".
				int i = (int) rating;
				rateValue = String.valueOf(i);

			}
		});

		conButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {
					conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
					RatingDataProvider ratingDataProvider = new RatingDataProvider();

					// With no star chosen, an error is shown and the dialog stays open for another
					// try.
					if (rateValue == null) {
						ratingDataProvider.errorPopup(context, getResources()
								.getString(R.string.NoRatingSet));
					} else {
						// rating_AT reads rateValue from the field when it runs in the background.
						new rating_AT().execute();
						dialog.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		canButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
				dialog.dismiss();
			}
		});
		// Dims the background behind the translucent dialog before it is shown.
		PopUpSettings.dimBackGround(dialog);
		dialog.show();
	}

	/**
	 * Method removeDislikes removes the dislikes from the apps.
	 * 
	 * @param freshList
	 *            ArrayList
	 * @param context
	 *            Context
	 */
	private static void removeDislikes(List<ApplicationBean> freshList,
			Context context) {
		SharedPrefrences pref = new SharedPrefrences();
		String disLike, YourAppID = null;
		// The lookup key prefix is the logged-in profile ID, else the non-logged-in one. If
		// neither flag is set it stays null, and string concatenation turns it into "null".
		if (pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)) {
			YourAppID = pref.readStringPreferences(context, "shLogin",
					"LoginProfileID", null);
		} else if (new SharedPrefrences().readBooleanPreferences(context,
				"shLogin", "NonLoggedIn", false)) {
			YourAppID = new SharedPrefrences().readStringPreferences(context,
					"shLogin", "NonLoginProfileID", null);
		}
		int i = 0;
		if (freshList != null && !freshList.isEmpty()) {
			Iterator app_iterator = freshList.iterator();
			while (app_iterator.hasNext() && i < freshList.size()) {
				app_iterator.next();
				String pack_name = freshList.get(i).getDisplayName();
				disLike = pref.readStringPreferences(context, "disLikeApp",
						YourAppID + pack_name, null);
				// An app whose preference under profile ID plus display name equals "dislike",
				// ignoring case, is removed through the iterator.
				if (disLike != null && disLike.equalsIgnoreCase("dislike")) {
					pref.writeStringPreferences(context, "disLikeApp",YourAppID + pack_name, "dislike");
					app_iterator.remove();
				}
				i++;
			}
		}
	}

	public void imageClick(View view) {
	}

	/**
	 * class loadlistIfnull is used to load the list of apps when it is null
	 * 
	 * i.e for the first time
	 */

	private class loadlistIfnull extends AsyncTask<Void, Void, Void> {

		String response;

		final AppRecomoParser appRecomoParser = new AppRecomoParser();

		@Override
		protected void onPreExecute() {
			// Marks this as a first-page load so that a timeout retry re-runs this task.
			loadingFlag = 1;
			pbarDialog = new ProgressDialog(CSAppTabActivity.this);
			pbarDialog.setMessage(getResources().getString(R.string.processing));
			// Not cancelable by the user; it is dismissed in onPostExecute's finally block or by
			// the timeout handler.
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				
				// Arms the 30-second timeout; onPostExecute removes the message whether or not
				// parsing succeeds.
				appsLoadHandler.sendEmptyMessageDelayed(AppsLoadHandler.NETWORK_FAILURE,
						30000L);
				
				// Offset 0 requests the first page.
				response = appRecomProvider.appListProvider(
						CSAppTabActivity.this, 0, false);

			} catch (Exception e) {
				e.printStackTrace();

				// doInBackground runs off the UI thread, so the alert is posted to the UI thread
				// through showdialog.
				showdialog(
						CSAppTabActivity.this,
						getResources().getString(
								R.string.MSG_communicationError));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				appRecomList = appRecomoParser.inputParser(response,
						CSAppTabActivity.this);

				appRecomProvider.setAppPackList(appRecomoParser
						.getAppPackList());

				// A full page suggests more results exist. For example, if the per-request count
				// is 20, a 20-item page sets hasMoreResults and a 15-item page clears it.
				if (appRecomList.size() == AppRecomProvider
						.getNumAppsPerRequest()) {
					appRecomProvider.setLastSetOfResult(true);
					hasMoreResults = true;
				} else {
					appRecomProvider.setLastSetOfResult(false);
					hasMoreResults = false;
				}
				if (appRecomList != null && !appRecomList.isEmpty()) {
					Log.e("csapptab.java---Applistsize before removal",
							appRecomList.size() + "");
					Log.e("csapptab.java---Applistsize after removal",
							appRecomList.size() + "");
					// Shuffling happens per page before appending, so earlier rows keep their
					// place while each new page arrives in random order.
					Collections.shuffle(appRecomList);
					appRecomFullList.addAll(appRecomList);
					mAdapter.setHasMoreResults(hasMoreResults);
					mAdapter.notifyDataSetChanged();
					// Cleared only after the first page is in, so scroll-triggered loading cannot
					// start before it.
					loadingMoreResult = false;
					// The page and context are handed to UpdatePrefrencesService through its
					// static fields before the service is started.
					UpdatePrefrencesService.context = CSAppTabActivity.this;
					UpdatePrefrencesService.apps = appRecomList;
					Intent updatePrefs = new Intent(CSAppTabActivity.this,
							UpdatePrefrencesService.class);
					startService(updatePrefs);
				} else {
					// An empty first page shows the no-records text instead of a list.
					txtNotFoundLT.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				// Parse or display failures end here silently; the finally block still closes the
				// dialog and disarms the timeout.
				return;
			} finally {
				pbarDialog.dismiss();
				appsLoadHandler.removeMessages(AppsLoadHandler.NETWORK_FAILURE);
			}
		}
	}

	/**
	 * Method showdialog shows an alert dialog with the given message on the
	 * UI thread.
	 * 
	 * @param context
	 *            Context
	 * @param message
	 *            String
	 */
	public void showdialog(final Context context, final String message) {
		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context,
						message);
			}
		});

	}
	
	/**
	 * The on activity result for this activity.
	 * 
	 * @param requestCode The request code
	 * @param resultCode The result code
	 * @param intent The incoming intent
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);

		// The settings screen, started with request 1, returns code 2 to close this screen too,
		// and code 2 is passed on to whoever started this one.
		if((resultCode == 2) 
				&& (requestCode == 1)){
			setResult(2);
			finish();
		}
	}
	
	@Override
	   public boolean onSearchRequested() {
		  Intent intent = new Intent(this,SearchCategory.class);
		  startActivity(intent);
	      // Returning false stops the system search UI; SearchCategory is opened in its place.
	      return false; 
	   }

	/**
	 * method errorPopup is displayed when activity fails to load data from
	 * server to displays popup for retry/cancel
	 * 
	 * @param context
	 * @param msg
	 */
	private void errorPopup(Context context, String msg) {
		try {
			// The alert is built only for Activity contexts, because it needs a window.
			if (context instanceof Activity) {

				
				TextView txt = new TextView(context);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				txt.setPadding(5, 5, 5, 5);
				txt.setText(msg);
				txt.setTextSize(50);
				txt.setTextColor(Color.RED);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context).setMessage(msg)
						.setCancelable(false)
						.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
								// Re-shows the more-results row before loading again.
								if (findViewById(R.id.apps_moreresult) != null) {
									findViewById(R.id.apps_moreresult)
											.setVisibility(View.VISIBLE);
								}
								// A loadingFlag of 1 means the first page failed, so the full
								// first load runs again; otherwise the next page is retried at the
								// current offset.
								if(loadingFlag == 1){
									loadFirstTime = new loadlistIfnull();
									loadFirstTime.execute();
								} else {
									// Set before executing, so onScroll cannot start a second page
									// load during the retry.
									loadingMoreResult = true;
									loadNextSet = new loadMoreResult();
									loadNextSet.execute();
								}
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
								// Clearing the flag lets a later scroll to the end try paging
								// again.
								loadingMoreResult = false;
								// Moves the list's selection to the first row after any headers.
								appList.setSelectionAfterHeaderView();
							}
						});

				alertDialogBuilder.create().show();

			}
		} catch (Exception e) {
			// Any failure while building or showing the alert is only logged.
			Log.e("CSAppTabActivity", "Exception while displaying the network error popup");
		}

	}

	/**
	 * class rating_AT sends the user's rating of the app to the server
	 */

	private class rating_AT extends AsyncTask<Void, Void, Void> {
		RatingDataProvider ratingDataProvider = new RatingDataProvider();

		@Override
		protected void onPreExecute() {

			// Shares the pbarDialog field with the list loaders; this task shows its own dialog
			// and dismisses it in onPostExecute.
			pbarDialog = new ProgressDialog(CSAppTabActivity.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();

		}

		protected Void doInBackground(Void... unused) {
			// Sends this app's package name with the chosen star count.
			ratingDataProvider.userRating(CSAppTabActivity.this, packageName,
					rateValue);
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Void result) {
			try {
				pbarDialog.dismiss();
				// The success message appears only when the provider's flag equals 200; any other
				// value closes the dialog with no message.
				if (ratingDataProvider.getFlag() == 200) {
					ratingDataProvider.errorPopup(CSAppTabActivity.this,
							getResources().getString(R.string.ratingSuccess));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class loadMoreResult extends AsyncTask<Void, Void, Void> {
		String response;
		final AppRecomoParser appRecomoParser = new AppRecomoParser();

		@Override
		protected void onPreExecute() {
			// Marks this as a further-page load so that a timeout retry re-runs this task.
			loadingFlag = 2;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				appsLoadHandler.sendEmptyMessageDelayed(AppsLoadHandler.NETWORK_FAILURE,
						30000L);

				// The offset is the number of rows already loaded. For example, after two full
				// pages of 20 it requests from 40.
				response = appRecomProvider.appListProvider(
						CSAppTabActivity.this, appRecomFullList.size(), false);
			} catch (Exception e) {
				e.printStackTrace();
				showdialog(
						CSAppTabActivity.this,
						getResources().getString(
								R.string.MSG_communicationError));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// A null response is treated as an empty page, which clears hasMoreResults and
				// stops further paging.
				if (response != null) {
					appRecomList = appRecomoParser.inputParser(response,
							CSAppTabActivity.this);
				} else {
					appRecomList = new ArrayList<ApplicationBean>();
				}

				appRecomProvider.setAppPackList(appRecomoParser
						.getAppPackList());

				if (appRecomList.size() == AppRecomProvider
						.getNumAppsPerRequest()) {
					appRecomProvider.setLastSetOfResult(true);
					hasMoreResults = true;
				} else {
					appRecomProvider.setLastSetOfResult(false);
					hasMoreResults = false;
				}
				if (appRecomList == null || appRecomList.isEmpty()) {
					// Do nothing

				} else {
					Log.e("csapptab.java---More, Applistsize before removal",
							appRecomList.size() + "");
					Log.e("csapptab.java---More, Applistsize after removal",
							appRecomList.size() + "");
					Collections.shuffle(appRecomList);
					appRecomFullList.addAll(appRecomList);
				}

				// Runs for empty pages as well, so the adapter learns that no more results are
				// coming.
				mAdapter.setHasMoreResults(hasMoreResults);
				mAdapter.notifyDataSetChanged();

				// Re-enables scroll-triggered loading for the next page.
				loadingMoreResult = false;
			} catch (Exception e) {
				return;
			} finally {
				// Disarms the timeout whether or not parsing succeeded.
				appsLoadHandler.removeMessages(AppsLoadHandler.NETWORK_FAILURE);
			}
		}

	}
	
	/**
	 * Receives the delayed timeout posted by either load task. Because it was created in onCreate,
	 * it runs on the UI thread and can touch views.
	 */
	private class AppsLoadHandler extends Handler {
		static final int NETWORK_FAILURE = 1;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_FAILURE:
				// Acts only if one of the two load tasks is still running when the 30 seconds
				// elapse; otherwise the message is ignored.
				if ((appRecomFullList != null)
						&& (((loadFirstTime != null) && (loadFirstTime
								.getStatus() == AsyncTask.Status.RUNNING))
						|| ((loadNextSet != null) && (loadNextSet
								.getStatus() == AsyncTask.Status.RUNNING)))) {
					// The first-page task is checked before the more-results task, and only the
					// running one is cancelled.
					if (loadFirstTime.getStatus() == AsyncTask.Status.RUNNING) {
						loadFirstTime.cancel(true);
					} else if (loadNextSet.getStatus() == AsyncTask.Status.RUNNING) {
						loadNextSet.cancel(true);
					}
					// A cancelled AsyncTask skips onPostExecute, whose finally block would
					// otherwise dismiss the progress dialog, so it is dismissed here.
					pbarDialog.dismiss();
					// Offers Retry or Cancel; Retry reads loadingFlag to decide which load to
					// restart.
					errorPopup(
							CSAppTabActivity.this,
							getResources().getString(R.string.MSG_network_failure));
				}
				break;
			}
		}

	}

}

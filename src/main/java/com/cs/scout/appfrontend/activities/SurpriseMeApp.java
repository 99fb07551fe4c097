/*
 * Shows one recommended app at a time, in random order, each time the Surprise button is tapped,
 * with buttons to like, dislike, rate, share and open the app's store page. A list is read from
 * stored preferences under the user's profile id, shuffled and appended to apSurpList whenever
 * every loaded app has been shown, and position indexes the next app to display. When nine loaded
 * apps remain unshown, a background service is started with the current list size as its start
 * index. Likes and ratings are sent by small AsyncTasks that read the shown app's fields.
 */
package com.cs.scout.appfrontend.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.apprecomm.dataproviders.AppRecomProvider;
import com.cs.scout.apprecomm.uirenderer.AppDetailUI;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.RatingDataProvider;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;
import com.cs.scout.utilities.AppShareUtil;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;
import com.cs.scout.utilities.PopUpSettings;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurpriseMeApp extends Activity implements View.OnClickListener {

	private static final String TAG = SurpriseMeApp.class.getName();
	private ImageLoader imageLoader = null;
	private String profileID = null;
	private ApplicationBean appBean;
	private Button priceBtn;
	private Button shareButton;
	public ProgressBar progressBar;
	private ScrollView scroll;
	/**
	 * Replaced by each shown app's package name; the rating task sends whatever value it holds
	 * when it runs.
	 */
	private String packageName = "com.vopdofp";

	private AppRecomProvider appRecomProvider = new AppRecomProvider();
	private List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
	private List<ApplicationBean> apSurpList = new ArrayList<ApplicationBean>();
	private CSEditorDetailsBean csEdiDetailBean = null;
	/**
	 * Index into apSurpList of the next app to show; advanced only after an app has been fully
	 * displayed.
	 */
	private int position = 0;

	/** Button for Surprise */
	private Button surprise;
	private Button like, dislike, rateThis, appShareButton;
	private String appTitle, appId;
	private View mainLayout;
	private static final String LIST_DETAIL = "list";
	private String rateValue;
	private ProgressDialog pbarDialog;
	private Button conButton;
	private Button canButton;
	/**
	 * Vote type, "likeApp" or "dislikeApp", set by the like and dislike buttons just before a vote
	 * task is created.
	 */
	private String flag;
	/** Object of Shared Preferences */
	private SharedPrefrences pref = new SharedPrefrences();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surprise_me_app);
		imageLoader = ImageLoader.getIMAGELOADER(this);
		// Logged-in users use the login profile id, others the non-login id; if neither flag is
		// set, profileID stays null.
		if (pref.readBooleanPreferences(this, "shLogin",
				"LoggedIn", false)) {
			profileID = pref.readStringPreferences(this,
					"shLogin", "LoginProfileID",
					null);
		} else if (pref.readBooleanPreferences(this, "shLogin",
				"NonLoggedIn", false)) {
			profileID = new SharedPrefrences().readStringPreferences(this,
					"shLogin", "NonLoginProfileID",
					null);
		}

		/** On click for Surprise Button */
		surprise = (Button) findViewById(R.id.surprise);
		surprise.setOnClickListener(this);

		/** Binding scroll View layout instance */
		scroll = (ScrollView) findViewById(R.id.scroll_Layoutscroll);
		// Hidden until the first Surprise tap fills in an app.
		scroll.setVisibility(View.INVISIBLE);
		FlurryManager.recordEvent(this, FlurryManager.appSurpriseMe);
	}

	/** Releases the layout's drawables when the activity is destroyed. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (findViewById(R.id.apps_Surprise) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.apps_Surprise),
					this);
		}
	}

	/** Called when the activity is no longer visible. */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** On click for Surprise Button */
	public void onClick(View v) {
		if (v.getId() == R.id.surprise) {
			try {

				/** Set a background drawable for Surprise Button Layout */
				findViewById(R.id.apps_Surprise).setBackgroundResource(
						R.drawable.surpriseme_bg_wtext);
				surprise.setBackgroundResource(R.drawable.surpriseme_btn_downstate);
				/** Bind Main Layout Instance */
				mainLayout = findViewById(R.id.apps_Surprise);
				/** On Click will check for size equal to the array list */

				if (apSurpList.size() == position) {
					if (pref.readObjectPreferences(this,
							"surprise_apps",
							profileID, null) != null) {
						apps = (List<ApplicationBean>) pref
								.readObjectPreferences(this,
										"SurpriseMeApp",
										profileID, null);
						Collections.shuffle(apps);
						apSurpList.addAll(apps);
					}

				}
				// If nothing was loaded, get throws IndexOutOfBoundsException, which the catch
				// below handles by finishing the activity.
				appBean = apSurpList.get(position);
				appTitle = appBean.getDisplayName();
				AppDetailUI appDtlUI = new AppDetailUI(mainLayout);
				appId = appBean.getId();

				// Fills the detail layout from the app at position in the list.
				appDtlUI.setUIparameters(apSurpList, position, this);



				/** Binding instance of progress Bar */
				progressBar = (ProgressBar) findViewById(R.id.ProgressScreenshots);

				packageName = appBean.getPackageName();
				rateThis = (Button) findViewById(R.id.RateThis);
				like = (Button) findViewById(com.cs.scout.R.id.likebtn);
				dislike = (Button) findViewById(com.cs.scout.R.id.dislikebtn);
				like.setBackgroundResource(R.drawable.thumbup);
				dislike.setBackgroundResource(R.drawable.thumbdown);

				// Like state is stored per user and app under profileID plus title; a stored like
				// lights the like button and stops further like taps.
				String selectLike = pref.readStringPreferences(this,
						"likeApp", profileID + appTitle, null);

				if (selectLike != null
						&& selectLike.equalsIgnoreCase("likeApp")) {
					like.setBackgroundResource(R.drawable.likebuttonon);
					like.setClickable(false);
				}

				String selectDislike = pref.readStringPreferences(this,
						"disLikeApp", profileID + appTitle, null);
				// A stored dislike resets the like button to the plain thumb, lights the dislike
				// button and stops further dislike taps.
				if (selectDislike != null
						&& selectDislike
								.equalsIgnoreCase("dislikeApp")) {
					like.setBackgroundResource(R.drawable.thumbup);
					dislike.setBackgroundResource(R.drawable.dislikebuttonon);
					dislike.setClickable(false);
				}

				// Listeners are rebound for every app shown. The background task keeps the flag,
				// appId and appTitle fields as they are when it is created.
				like.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						flag = "likeApp";
						like.setBackgroundResource(R.drawable.likebuttonon);
						dislike.setBackgroundResource(R.drawable.thumbdown);
						new liktit_At().execute();

					}
				});

				dislike.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						flag = "dislikeApp";
						dislike.setBackgroundResource(R.drawable.dislikebuttonon);
						like.setBackgroundResource(R.drawable.thumbup);
						new liktit_At().execute();

					}
				});

				// Rating opens the dialog built in getsharedPopup.
				rateThis.setOnClickListener(new View.OnClickListener() {
					public void onClick(View vw) {
						getsharedPopup(SurpriseMeApp.this);
					}
				});

				priceBtn = (Button) findViewById(R.id.pricebtn);
				priceBtn.setText(appBean.getPrice());

				// Button for Share.
				shareButton = (Button) findViewById(R.id.sharebtn);

				// On click for share button.
				shareButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View vw) {
						// appBean is read at tap time, so the share text and pin details describe
						// the app most recently shown.
						String shareText = new AppShareUtil()
								.getShareTextForSingleApp(appBean);
						ArrayList<String[]> pinIt = new AppShareUtil()
								.getPinItDetailsForSingleApp(appBean, profileID);

						ShareDSDiscoveryApp
								.getsharedPopup(SurpriseMeApp.this, shareText,
										pinIt);

					}
				});

				// On click of Price Button will go to respective URL for this
				priceBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View vw) {
						String url = appBean.getMarketUrl();
						// With no store URL the tap does nothing; otherwise the URL opens in a
						// viewer and a download is recorded, with the same event name for free and
						// paid apps.
						if (url != null) {

							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
							if (appBean.getPrice().equalsIgnoreCase("Free")) {
								new RecordDataProvider()
										.recordActivityProvider(
												SurpriseMeApp.this,
												"MOBILE_APP_DOWNLOAD"); // For record activity
							} else {
								new RecordDataProvider()
										.recordActivityProvider(
												SurpriseMeApp.this,
												"MOBILE_APP_DOWNLOAD"); // For record activity
							}
						}
					}
				});

				scroll.setVisibility(View.VISIBLE);

				// Reached only if every step above succeeded, so the next tap shows the following
				// app.
				position++;
			}

			catch (Exception e) {
				e.printStackTrace();
				finish();
			} finally {
				// Runs after both success and failure. Example: with 20 apps loaded, the tap that
				// shows the eleventh app brings position to 11, which equals 20 - 9, and starts
				// the service with startIndex 20.
				if (position == apSurpList.size() - 9) {
					// Sets the static context field on the service class before the service is
					// started.
					UpdatePrefrencesService.context = this;
					Intent updatePrefs = new Intent(this,
							UpdatePrefrencesService.class);
					updatePrefs.putExtra("surpriseme", true);
					updatePrefs.putExtra("startIndex",
							apSurpList.size());
					startService(updatePrefs);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result with data posts the returned comment and share extra to the Facebook wall;
		// a canceled result shows an error alert; other result codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null)
				new ShareDSDiscoveryApp().throughFacebookonWall(
						SurpriseMeApp.this,
						data.getStringExtra("comment"),
						data.getStringExtra("shareExtra"));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			new AppRecomondationExceptionHandler().showAlertDialog(this,
					"Error contacting Facebook");
		}

	}

	/**
	 * Replaces the search request with the search categories screen.
	 */
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);
		return false;
	}

	/**
	 * Method to show rating dialog window.
	 *
	 */

	public void getsharedPopup(Activity context) {
		// Cleared each time the dialog opens so a rating chosen in an earlier dialog is not sent
		// again.
		rateValue = null;
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.rating_bar);
		TextView header = (TextView) dialog.findViewById(R.id.header);
		header.setText(getResources().getString(R.string.Rating_header));

		conButton = (Button) dialog.findViewById(R.id.confirm);
		canButton = (Button) dialog.findViewById(R.id.cancel);

		RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
		// Five whole stars with step 1, so the rating is integral: tapping the third star stores
		// "3".
		ratingBar.setNumStars(5);

		ratingBar.setStepSize(1f);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				int value = (int) rating;
				rateValue = String.valueOf(value);

			}
		});

		conButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
				RatingDataProvider ratingDataProvider = new RatingDataProvider();
				// Confirming without touching the stars shows the NoRatingSet error and leaves the
				// dialog open.
				if (rateValue == null) {
					ratingDataProvider.errorPopup(
							context,
							getResources().getString(
									R.string.NoRatingSet));
				} else {
					new rating_AT().execute();
					dialog.dismiss();
				}
			}
		});

		canButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
				dialog.dismiss();
			}
		});

		PopUpSettings.dimBackGround(dialog);
		dialog.show();
	}

	/**
	 * AsyncTask for displaying ProgressBar dialog
	 * 
	 */
	private class rating_AT extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the response status after userRating, read through getFlag in onPostExecute.
		 */
		RatingDataProvider ratingDataProvider = new RatingDataProvider();

		@Override
		protected void onPreExecute() {
			pbarDialog = new ProgressDialog(SurpriseMeApp.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Call userRating method to send request.
			ratingDataProvider.userRating(SurpriseMeApp.this, packageName,
					rateValue);
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pbarDialog.dismiss();
				// Only status 200 gets a popup, the success text; any other result shows nothing.
				if (ratingDataProvider.getFlag() == 200) {
					ratingDataProvider.errorPopup(
							SurpriseMeApp.this,
							getResources().getString(
									R.string.ratingSuccess));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class liktit_At extends AsyncTask<Void, Void, Void> {

		RecordDataProvider recordProvider = new RecordDataProvider();
		private final String vote = flag;
		private final String voteAppId = appId;
		private final String voteTitle = appTitle;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Sends the vote with the app id and title captured at creation; nothing is shown when
			// it finishes.
			recordProvider.likeAppProvider(SurpriseMeApp.this, vote, voteAppId,
					voteTitle);

			return null;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {


		}
	}
}

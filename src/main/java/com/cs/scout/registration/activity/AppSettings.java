/*
 * Provides a settings screen for turning background sync and notifications off or on, signing out
 * of Facebook or Twitter, and logging out of the app. onCreate wires each control. The checkbox is
 * the inverse of the "notificationRunning" flag in the "shLogin" preferences. The social sign-outs
 * drop stored tokens and all WebView cookies, then close the screen. A full logout runs
 * removeAllSharedPref, which wipes the login and profile preferences, clears notifications and the
 * survey table, and stops the three alarm syncs before opening the login screen.
 */
package com.cs.scout.registration.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.notification.dataproviders.NotificationDataProvider;
import com.cs.scout.notification.util.AlarmUtils;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * This Class implements App Setting Functionality.
 * 
 */
public class AppSettings extends Activity {

	public static Boolean isNonLoggedIn = false;
	public static Boolean isLoggedIn = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings);

		Button fbLogoutBtn = (Button) findViewById(R.id.fbLogoutBtn);
		Button twLogoutBtn = (Button) findViewById(R.id.twLogoutBtn);
		Button logOutAppScout = (Button) findViewById(R.id.LogoutAppScoutBtn);
		TextView twlogout2 = (TextView) findViewById(R.id.twlogout2);
		CheckBox turnOffScout = (CheckBox) findViewById(R.id.turnOffScout);
		TextView twlogout = (TextView) findViewById(R.id.twlogout1);
		TextView appScout = (TextView) findViewById(R.id.TextView01);
		TextView logoutStrip = (TextView) findViewById(R.id.logoutStrip);
		TextView fbLogout = (TextView) findViewById(R.id.logoutStrip);
		TextView fbLogouttext = (TextView) findViewById(R.id.fbLogout);
		TextView logout = (TextView) findViewById(R.id.logout);
		TextView textScout = (TextView) findViewById(R.id.textScout);
		TextView AppName = (TextView) findViewById(R.id.AppName);
		TextView fblogoutStrip = (TextView) findViewById(R.id.fblogoutStrip);

		SharedPrefrences sharedPref = new SharedPrefrences();
		boolean checkvalue = sharedPref.readBooleanPreferences(
				AppSettings.this, "shLogin", "notificationRunning", false);
		// The box means "scout turned off", so it is checked when notificationRunning is false; a
		// missing key reads as false, so a user with no stored flag sees it checked.
		turnOffScout.setChecked(!checkvalue);

		turnOffScout
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking stores notificationRunning=false and stops all three syncs.
						// Unchecking stores true and starts them, keeping the stored flag in step
						// with the alarms that run.
						if (isChecked) {
							SharedPrefrences sharedPref1 = new SharedPrefrences();
							sharedPref1.writeBooleanPreferences(
									AppSettings.this, "shLogin",
									"notificationRunning", false);
							AlarmUtils
									.stopBackgroundSync(getApplicationContext());
							AlarmUtils
									.stopNotificationsEventsSync(getApplicationContext());
							AlarmUtils
									.stopStarNotificationSync(getApplicationContext());
						} else {
							SharedPrefrences sharedPref1 = new SharedPrefrences();
							sharedPref1.writeBooleanPreferences(
									AppSettings.this, "shLogin",
									"notificationRunning", true);
							AlarmUtils
									.startBackgroundSync(getApplicationContext());
							AlarmUtils
									.startNotificationEventsSync(getApplicationContext());
							AlarmUtils
									.startStarNotificationSync(getApplicationContext());
						}
						// Runs in both branches, so any toggle discards every stored notification.
						NotificationDataProvider obj = new NotificationDataProvider();
						obj.clearAllnotification(AppSettings.this);
					}
				});

		fbLogoutBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				Facebook fb = new Facebook("YOUR_FACEBOOK_APP_ID");
				try {
					// Failures from the SDK logout are only printed, so the stored token and
					// cookies below are still cleared and the screen still closes.
					fb.logout(AppSettings.this);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Mode 0 is MODE_PRIVATE. The removal is only written by the commit after the
				// cookies are cleared.
				SharedPreferences savedSession = getSharedPreferences(
						"facebook", 0);
				SharedPreferences.Editor session = savedSession.edit();
				session.remove("facebook_token");

				// The sync manager instance is created before CookieManager is used, as older
				// Android versions require. removeAllCookie drops WebView cookies for every site,
				// not only Facebook.
				CookieSyncManager.createInstance(AppSettings.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				session.commit();
				Toast.makeText(
						AppSettings.this,
						AppSettings.this
								.getResources()
								.getString(R.string.Facebook_Logout),
						Toast.LENGTH_SHORT).show();
				// Closes settings and returns to the screen that opened it.
				finish();

			}

		});

		// The medium face goes on buttons and headings; the book face below goes on the strip and
		// label texts.
		Typeface type = Typeface.createFromAsset(getAssets(),
				"gothamrndmedium.ttf");
		fbLogouttext.setTypeface(type);
		fbLogoutBtn.setTypeface(type);
		fbLogout.setTypeface(type);
		logOutAppScout.setTypeface(type);
		twLogoutBtn.setTypeface(type);
		twlogout2.setTypeface(type);
		logout.setTypeface(type);
		textScout.setTypeface(type);
		AppName.setTypeface(type);

		type = Typeface.createFromAsset(getAssets(), "gothamrndbook.ttf");
		twlogout.setTypeface(type);
		fblogoutStrip.setTypeface(type);
		logoutStrip.setTypeface(type);
		appScout.setTypeface(type);

		twLogoutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CookieSyncManager.createInstance(AppSettings.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();

				// Twitter credentials live in the default preferences, so only these two keys are
				// removed and any other default settings stay.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(AppSettings.this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("oauth_token");
				editor.remove("oauth_token_secret");
				editor.commit();
				Toast.makeText(
						AppSettings.this,
						AppSettings.this
								.getResources()
								.getString(R.string.Twitter_Logout),
						Toast.LENGTH_SHORT).show();
				finish();

			}

		});

		logOutAppScout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All local state is wiped before the login screen opens, so the next user starts
				// from empty preferences.
				removeAllSharedPref();

				Intent intent = new Intent(AppSettings.this, LoginActivity.class);
				startActivity(intent);
				// Result code 2 reaches the caller only if this screen was started for a result.
				setResult(2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}

		});

		// Recorded once each time the screen is created.
		FlurryManager.recordEvent(this, FlurryManager.appSettings);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the drawables under the root layout and then detaches its children, so the
		// destroyed views hold no bitmaps.
		if (findViewById(R.id.settings_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.settings_main),
					this);
		}
		if (findViewById(R.id.settings_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.settings_main)).removeAllViews();
		}
	}

	public void imageClick(View view) {
		// Opens the search category screen on top of settings.
		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);
	}

	/**
	 * Redirects user to Home Page.
	 * 
	 * @param view
	 *            View of Home Button.
	 */

	public void homeClick(View view) {
		Intent intent = new Intent(this, CSAppTabActivity.class);
		// If the tab screen is already in the task, CLEAR_TOP finishes every activity above it,
		// including this one, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/*
	 * Function used to clear the shared preferences when the user logs out.
	 */
	public void removeAllSharedPref() {
		// clearing the "SH_PREF" preferences
		SharedPreferences sharedPrefrences = getSharedPreferences("SH_PREF",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		// clear() drops every key in "SH_PREF", not a chosen subset.
		editor.clear().commit();

		// clearing the "prefs" preferences
		SharedPreferences sharedPrefrences1 = getSharedPreferences("prefs",
				MODE_PRIVATE);
		sharedPrefrences1.edit().clear().commit();

		// clearing preferences related to logged in user profile details
		SharedPreferences sharedPrefrences2 = getSharedPreferences(
				"shLoginDtls", MODE_PRIVATE);
		sharedPrefrences2.edit().clear();

		// clearing preferences related to user login status and checks for it
		SharedPrefrences sharedPref = new SharedPrefrences();
		// The same key is removed from "shLogin" below, so after that commit readers get their own
		// default for it.
		sharedPref.writeBooleanPreferences(this, "shLogin", "LoggedIn", false);
		SharedPreferences sharedPref1 = getSharedPreferences("shLogin",
				MODE_PRIVATE);
		SharedPreferences.Editor editor1 = sharedPref1.edit();
		editor1.remove("LoginProfileID");
		// With notificationRunning gone, the settings checkbox reads false and shows checked the
		// next time settings open.
		editor1.remove("notificationRunning");
		editor1.remove("LoggedIn");
		editor1.remove("NonLoggedIn");
		editor1.remove("NonLoginProfileID");
		editor1.commit();

		// clearing log in details
		SharedPreferences sharedPref2 = getSharedPreferences("shLoginDtls",
				MODE_PRIVATE);
		SharedPreferences.Editor editor2 = sharedPref2.edit();
		// Profile and remembered-credential keys are removed one by one and saved by the commit
		// that follows.
		editor2.remove("username");
		editor2.remove("password");
		editor2.remove("rememberMe");
		editor2.remove("firstName");
		editor2.remove("lastName");
		editor2.remove("email");
		editor2.remove("profileId");
		editor2.commit();

		// clearing user notification details
		NotificationDataProvider dataprovider = new NotificationDataProvider();
		// Notifications and survey data are cleared and all three syncs stopped, so nothing keeps
		// running for the user who logged out.
		dataprovider.clearAllnotification(AppSettings.this);
		new SurveyProvider().clearSurveyTable(getApplicationContext());
		AlarmUtils.stopBackgroundSync(getApplicationContext());
		AlarmUtils.stopNotificationsEventsSync(getApplicationContext());
		AlarmUtils.stopStarNotificationSync(getApplicationContext());
	}

}

/*
 * Decides at launch whether to log the user in silently or send them to the login screen, and sets
 * the start screen from the outcome. onCreate starts a background scan of installed apps and, on
 * first run, the cache-clear service. It then checks the saved login flag. When the flag is set,
 * Login_AT repeats the login with the stored credentials on a worker thread and records the result
 * in value (and message). Its onPostExecute then opens the intro screen, the email-update popup,
 * the retry dialog or the login screen. Fields shared by the task, the dialog and the popup carry
 * this state between threads.
 */
package com.cs.scout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.scout.appfrontend.dataproviders.MyAndroidAppListDataProvider;
import com.cs.scout.bean.MyAndroidAppListBean;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.notification.util.AlarmUtils;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.PopUpSettings;

import java.util.ArrayList;
import java.util.List;

public class ScoutActivity extends Activity {

	private static final String TAG = ScoutActivity.class.getName();
	/**
	 * Set to false by onTouchEvent on the first finger-down on this screen.
	 */
	protected boolean active = true;
	public List<MyAndroidAppListBean> list1 = new ArrayList<MyAndroidAppListBean>();

	public String appVersionNoList = "";
	protected int splashTime = 10000;
	/**
	 * Set to true just before an automatic login. Because it is static, it keeps that value for as
	 * long as the process lives. Login_AT reads it to decide whether a 400 error sends the user
	 * back to the login screen.
	 */
	public static boolean fromSharedPref = false;
	/**
	 * Reused by Login_AT for every read and write of the login preference groups.
	 */
	SharedPrefrences sharedPref = new SharedPrefrences();
	/**
	 * Outcome code written by Login_AT.doInBackground and read in onPostExecute. 1 means logged
	 * in, 2 means a failure with a message, 3 means logged in but without an email address, and 4
	 * means a 400 error on automatic login. It stays 0 when no login was tried.
	 */
	int value = 0;
	/**
	 * Error text for the retry dialog built in onCreateDialog. It falls back to the networkError
	 * string when the provider gives none.
	 */
	String message = null;
	SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginsplash);
		// Installed-app scan runs in parallel with the login check, and nothing here waits for it.
		new myandroidlist_At().execute();

		// Created but never started
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Login_AT().execute();
					}
				});
			}
		};

		// The cache-clear alarm is scheduled only while the cacheClear flag reads false. An unset
		// flag counts as false, so it is scheduled on first launch.
		if (!(new SharedPrefrences().readBooleanPreferences(this,
				"cacheClear", "isCacheClearServiceStarted", false))) {
			AlarmUtils.startclearCacheService(this);
		}

		// With no saved login, the user goes straight to LoginActivity and this screen finishes.
		// The rest of the flow depends on Login_AT.
		if (new SharedPrefrences().readBooleanPreferences(this, "shLogin",
				"LoggedIn", false)) {
			fromSharedPref = true;
			new Login_AT().execute();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

	}

	/**
	 * Runs getInstalledApps off the UI thread with this activity as context. Its result is not
	 * read here.
	 */
	private class myandroidlist_At extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MyAndroidAppListDataProvider dp = new MyAndroidAppListDataProvider();
			dp.getInstalledApps(false, ScoutActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}

	/**
	 * Background login with saved credentials. The network call runs in doInBackground. All screen
	 * changes happen in onPostExecute on the UI thread, based on value.
	 */
	private class Login_AT extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// rememberMe defaults to true, so an unset key still triggers the login. When it is
			// false, nothing is attempted and value stays 0.
			if (new SharedPrefrences().readBooleanPreferences(
					ScoutActivity.this, "shLoginDtls", "rememberMe", true)) {

				String userName = sharedPref.readStringPreferences(
						ScoutActivity.this, "shLoginDtls", "username", null);
				String pwd = sharedPref.readStringPreferences(
						ScoutActivity.this, "shLoginDtls", "password", null);

				LoginDataProvider loginProvider = new LoginDataProvider();
				ProfileBean profileBean = loginProvider.loginVerification(
						userName, pwd, ScoutActivity.this);

				// A flag of 200 counts as success. The returned profile is copied into
				// shLoginDtls, and the logged-in profile ID into shLogin.
				if (loginProvider.getFlag() == 200) {
					sharedPref.writeStringPreferences(ScoutActivity.this,
							"shLoginDtls", "firstName",
							profileBean.getFirstName());
					sharedPref.writeStringPreferences(ScoutActivity.this,
							"shLoginDtls", "lastName",
							profileBean.getLastName());
					sharedPref.writeStringPreferences(ScoutActivity.this,
							"shLoginDtls", "email",
							profileBean.getEmailAddress());
					sharedPref.writeStringPreferences(ScoutActivity.this,
							"shLoginDtls", "profileId",
							profileBean.getProfileId());
					sharedPref.writeStringPreferences(ScoutActivity.this,
							"shLogin", "LoginProfileID",
							profileBean.getProfileId());
					// Switches the app from guest to member mode. The guest profile ID is dropped,
					// LoggedIn is set true and NonLoggedIn false. Other screens, such as
					// Albums.removeDislikes, use these flags to choose the profile ID.
					sharedPref.removePreferences(ScoutActivity.this, "shLogin",
							"NonLoginProfileID");
					sharedPref.writeBooleanPreferences(ScoutActivity.this,
							"shLogin", "LoggedIn", true);
					sharedPref.writeBooleanPreferences(ScoutActivity.this,
							"shLogin", "NonLoggedIn", false);
					value = 1;
					// A null or blank email, for example "  ", turns success into case 3, so the
					// user is asked to add an email first.
					if (profileBean.getEmailAddress() == null
							|| profileBean.getEmailAddress().trim().length() == 0) {
						value = 3;
					}
				} else if ("400".equalsIgnoreCase(profileBean.getErrorCode())) {
					// A 400 error code changes the screen only on automatic login (case 4).
					// Otherwise value keeps its previous value.
					if (fromSharedPref) {
						value = 4;
					}

				} else {
					// Any other failure shows a retry dialog. The provider's error text is used
					// when present.
					value = 2;
					message = loginProvider.getError();
					if (message == null) {
						message = getResources().getString(
								R.string.networkError);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// Case 1 opens Intro and closes this screen, so Back does not return to the
				// splash.
				if (value == 1) {
					showHomeScreen();
					finish();
				} else if (value == 2) {
					// Dialog id 2 is built by onCreateDialog with the current message.
					showDialog(2);
				} else if (value == 3) {
					// Case 3 shows a popup. Its OK button logs an analytics event, then opens
					// UpdateProfile with invalidEmail set true, and closes this screen.
					errorPopup(getResources().getString(
							R.string.login_email_address),
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FlurryManager
							.recordEvent(
									ScoutActivity.this,
									FlurryManager.login_update_email);
							Intent updateProfile = new Intent(
									ScoutActivity.this,
									UpdateProfile.class);
							updateProfile
							.putExtra(
									"invalidEmail",
									true);
							startActivity(updateProfile);
							finish();
						}
					});
				} else if (value == 4) {
					startActivity(new Intent(ScoutActivity.this,
							LoginActivity.class));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Consumes every touch on the splash. A finger-down clears active.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			active = false;
		}
		return true;
	}

	/**
	 * Builds a non-cancelable retry dialog from message. Only a tap outside closes it without a
	 * choice, because setCanceledOnTouchOutside is true. Cancel dismisses it and finishes the
	 * activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				ScoutActivity.this).setMessage(message).setCancelable(false)
				.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								// Error text containing "INVALID" means the stored credentials
								// were rejected. The user is sent to LoginActivity instead of
								// retrying. Any other error runs Login_AT again with the same
								// stored values.
								if (message.contains("INVALID")) {
									Intent loginActivity = new Intent(
											ScoutActivity.this,
											LoginActivity.class);
									finish();
									startActivity(loginActivity);
								} else {
									new Login_AT().execute();
								}
							}
						})
						.setNegativeButton("Cancel ",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
										finish();
									}
								}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		return alertDialog;

	}

	private void showHomeScreen() {
		Intent intent = new Intent(ScoutActivity.this,
				Intro.class);
		startActivity(intent);
	}

	/**
	 * Shows a full-screen translucent popup with the given text and dims the background. The
	 * caller's listener is attached to its OK button. The button does not dismiss the popup
	 * itself; that is left to the listener.
	 */
	public void errorPopup(String message, View.OnClickListener onClickListener) {
		final Dialog dialogError = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialogError.setContentView(R.layout.error_popup);
		Button btnOk = (Button) dialogError.findViewById(R.id.btnOk);
		TextView txtError = (TextView) dialogError
				.findViewById(R.id.errorText);
		txtError.setText(message);
		PopUpSettings.dimBackGround(dialogError);
		dialogError.show();
		btnOk.setOnClickListener(onClickListener);

	}
}

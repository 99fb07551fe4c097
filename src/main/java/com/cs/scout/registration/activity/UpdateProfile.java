/*
 * Shows the signed-in user's stored profile for editing, sends the changed fields to the server,
 * and handles logout. onCreate fills the form from the "shLoginDtls" preferences and the device's
 * line-1 number, then wires up the buttons. Save starts asyncRegister, which builds a ProfileBean
 * holding only the fields that differ from the stored values (ignoring case) and posts it through
 * UpdateProfileDataProvider. On HTTP 200 it writes those values back to preferences. onPostExecute
 * closes the progress dialog that the Save handler opened and shows any server error. Logout wipes
 * the login preferences, the local notification and survey data, and the sync alarms, then opens
 * LoginActivity.
 */
package com.cs.scout.registration.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.login.dataproviders.UpdateProfileDataProvider;
import com.cs.scout.notification.dataproviders.NotificationDataProvider;
import com.cs.scout.notification.util.AlarmUtils;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.PopUpSettings;

/**
 * This class provides the functions to update the user profile and allow user to logout.
 * It makes an asynchronous call to update profile of the user.
 * 
 */
public class UpdateProfile extends Activity{
	
	public static final int SELECT_PICTURE = 1;
	/**
	 * Result of the last profile update. It is written on the background thread in doInBackground
	 * and read in onPostExecute, which runs after it on the UI thread.
	 */
	private ProfileBean response;
	/**
	 * Member variables.
	 */
	private TextView editFirstName, editLastName, editEmailAddress, editPhone, editUserName;
	/**
	 * Values read from preferences in onCreate. asyncRegister compares the form against them to
	 * decide which fields changed. They are not refreshed after a successful save, so later saves
	 * in the same activity still compare against the pre-edit values.
	 */
	private String firstName, lastName, email, mdn, userName;
	private Button save, logout, personalize,back;
	/**
	 * Request bean that carries the profile id set in onCreate plus whichever fields
	 * doInBackground finds changed. The same instance is reused across saves, so a field set by an
	 * earlier save stays set.
	 */
	private ProfileBean profile;
	/**
	 * Created and shown by the Save handler just before the task starts, and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog pbarDialog;
	/**
	 * Taken from the "invalidEmail" extra (false when the extra is absent). onBackPressed uses it
	 * to decide whether to return to Intro.
	 */
	Boolean invalidEmail;

	SharedPrefrences sharedPref = new SharedPrefrences();
	private String profileId;
	
	/**
	 * onCreate method of Android Activity life cycle. Called by system when activity starts and initializes the various components.
	 * 
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile);
		invalidEmail = getIntent().getBooleanExtra("invalidEmail", false);
		editFirstName = (TextView) findViewById(R.id.EditTextFirst);
		editLastName = (TextView) findViewById(R.id.EditTextLast);
		editEmailAddress = (TextView) findViewById(R.id.EditTextEmail);
		editPhone = (TextView) findViewById(R.id.EditHomePhone);
		profile = new ProfileBean();
		firstName = sharedPref.readStringPreferences(this, "shLoginDtls", "firstName", null);
		lastName = sharedPref.readStringPreferences(this, "shLoginDtls", "lastName", null);
		userName = sharedPref.readStringPreferences(this, "shLoginDtls", "username", null);
		email = sharedPref.readStringPreferences(this, "shLoginDtls", "email", null);
		// The profile id is read from the "shLogin" file, not from "shLoginDtls", and identifies
		// the user in the update request.
		profileId = new SharedPrefrences().readStringPreferences(this,"shLogin","LoginProfileID", null);
		profile.setProfileId(profileId);
		editFirstName.setText(firstName);
		editLastName.setText(lastName);
		// A missing stored email shows as an empty field, so Save refuses to run until the user
		// types one.
		if(email != null){
			editEmailAddress.setText(email);
		}else{
			editEmailAddress.setText("");
		}
		
		
		// May be null or empty when the device reports no number. The phone field is shown only
		// and is never read by the update task.
		mdn = getMy10DigitPhoneNumber();
		editPhone.setText(mdn);

		logout = (Button) findViewById(R.id.button_logout);
		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Local session data is cleared before the login screen starts.
				removeAllSharedPref();
				Intent loginIntent = new Intent(UpdateProfile.this,
						LoginActivity.class);
				startActivity(loginIntent);
				// Result code 2 is delivered to whichever activity started this one for a result.
				UpdateProfile.this.setResult(2);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});

		personalize = (Button) findViewById(R.id.button_editPQ);
		personalize.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent perIntent = new Intent(UpdateProfile.this,
						Personalize.class);
			    startActivity(perIntent);
				
			}
		});
		
		save = (Button) findViewById(R.id.ShareButtonProfile);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				

				// Only the email is checked before sending; the names are not validated here.
				if (editEmailAddress.getText() != null
						&& !"".equals(editEmailAddress.getText().toString())) {
					// The dialog cannot be cancelled, so the user cannot act again until
					// onPostExecute dismisses it.
					pbarDialog = new ProgressDialog(UpdateProfile.this);
					pbarDialog.setMessage("Processing...");
					pbarDialog.setCancelable(false);
					pbarDialog.show();

					new asyncRegister().execute();
				} else {
					errorPopup("Please enter your email address.", "dismiss");
				}
			}
		});
		
		FlurryManager.recordEvent(UpdateProfile.this, FlurryManager.myProfile);
	}

	/**
	 *
	 * onPause() method of Activity class which is called when activity is moving to pause
	 * @param none
	 * @return void
	 */
	protected void onPause(){
		super.onPause();
	}

	/**
	 *
	 * onStop() method of Activity class which is called when activity is moving to Stop
	 * @param none
	 * @return void
	 */

	@Override
	protected void onStop(){
		super.onStop();

	}

	/**
	 *
	 * onDestroy() method of Activity class which is called when activity is moving to Destroy
	 * @param none
	 * @return void
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both steps look up the layout root by id. They are skipped when it is absent, and the
		// second step is also skipped when the root is not a ViewGroup.
		if(findViewById(R.id.myprofile_main) != null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.myprofile_main),UpdateProfile.this);
		}
		if (findViewById(R.id.myprofile_main) instanceof ViewGroup) {
            ((ViewGroup) findViewById(R.id.myprofile_main)).removeAllViews();
		
		}
	}

	/**
	 * Android Code to get the line 1 phone number from the device.
	 */
	private String getMyPhoneNumber() {

		TelephonyManager mTelephonyMgr;
		// getLine1Number can return null or an empty string when the SIM holds no number, so
		// callers must handle both.
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return  mTelephonyMgr.getLine1Number();

	} 

	/**
	 * Returns the device phone number as reported by the system.
	 */
	private String getMy10DigitPhoneNumber() {
		// The reported number is returned unchanged; nothing here trims or formats it.
		String s = getMyPhoneNumber(); 
		return s;
	}


	/**
	 * Method to remove all shared preferences.
	 */
	public void removeAllSharedPref() {

		// "SH_PREF", "prefs" and "shLoginDtls" are cleared completely. "shLogin" only has the
		// login keys listed below removed.
		SharedPreferences sharedPrefs = getSharedPreferences(
				"SH_PREF", 0);
		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.clear().commit();
		SharedPreferences sharedPref = getSharedPreferences("prefs", MODE_PRIVATE);
		sharedPref.edit().clear().commit();
		
		SharedPreferences sharedPrefLoginDtls = getSharedPreferences("shLoginDtls", MODE_PRIVATE);
		sharedPrefLoginDtls.edit().clear().commit();
		
		boolean loggedIn = false;
		new SharedPrefrences().writeBooleanPreferences(this,"shLogin", "LoggedIn", loggedIn);
		
		// Only these keys are dropped from "shLogin"; any other keys stored in that file survive
		// logout.
		edit = getSharedPreferences("shLogin", MODE_PRIVATE).edit();
		edit.remove("LoginProfileID");
		edit.remove("notificationRunning");
		edit.remove("LoggedIn");
		edit.remove("NonLoggedIn");
		edit.remove("NonLoginProfileID");
		edit.commit();
		
		edit = getSharedPreferences("shLoginDtls", MODE_PRIVATE).edit();
		edit.remove("username");
		edit.remove("password");
		edit.remove("rememberMe");
		edit.remove("firstName");
		edit.remove("lastName");
		edit.remove("email");
		edit.remove("profileId");
		edit.commit();

NotificationDataProvider notificationDatapro= new NotificationDataProvider();
		
		// Local notifications, survey rows and the three sync alarms belong to the user who is
		// logging out, so they are removed as well.
		notificationDatapro.clearAllnotification(this);
		SurveyProvider surveyDataPro = new SurveyProvider();
		surveyDataPro.clearSurveyTable(getApplicationContext());
		
		AlarmUtils.stopBackgroundSync(getApplicationContext());
		AlarmUtils.stopNotificationsEventsSync(getApplicationContext());
		AlarmUtils.stopStarNotificationSync(getApplicationContext());

	}

	/**
	 * Method to display pop up when error occurs.
	 * @param msg - error message
	 * @parm action - action to be performed when ok button is clicked
	 * @return void
	 */
	public void errorPopup(String msg, String action) {

		// The dialog is full-screen and translucent. When action is neither "dismiss" nor "home",
		// the OK button gets no click handler.
		final Dialog dialogError = new Dialog(UpdateProfile.this,android.R.style.Theme_Translucent_NoTitleBar);
		dialogError.setContentView(R.layout.error_popup);
		Button btnOk = (Button) dialogError.findViewById(R.id.btnOk);
		TextView txtError = (TextView) dialogError.findViewById(R.id.errorText);
		txtError.setText(msg);
		PopUpSettings.dimBackGround(dialogError);
		dialogError.show();
		if ("dismiss".equals(action)){
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialogError.dismiss();
				}
			});
		}
		else if ("home".equals(action)) {

			
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					// The "home" action opens Intro on top of this activity without finishing it.
					Intent intent = new Intent(UpdateProfile.this, Intro.class);
					startActivity(intent);
					dialogError.dismiss();
				}
			});
		}
	}
	
	
	/**
	 * Asynchronous class to update user profile.
	 * 
	 */
	private class asyncRegister extends AsyncTask<Void, Void, Void> {
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute() {
			
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... params) {

			// Each name is sent only when a stored value exists and the field differs from it
			// ignoring case. For example, stored "Ann" with typed "ann" sends nothing, while typed
			// "Anna" sends "Anna". A name that was empty in preferences is never sent.
			if (!TextUtils.isEmpty(firstName)
					&& !firstName.equalsIgnoreCase(editFirstName.getText()
							.toString())) {
				profile.setFirstName(editFirstName.getText().toString());
			}
			if (!TextUtils.isEmpty(lastName)
					&& !lastName.equalsIgnoreCase(editLastName.getText()
							.toString())) {
				profile.setLastName(editLastName.getText().toString());
			}
			// Unlike the names, the email is also sent when nothing was stored. The Save handler
			// has already ensured it is non-empty.
			if (!(editEmailAddress.getText().toString()==null)
					&& (email==null ||!email.equalsIgnoreCase(editEmailAddress.getText().toString()))) {
				profile.setEmailAddress(editEmailAddress.getText().toString());
			}

			UpdateProfileDataProvider updateProfile = new UpdateProfileDataProvider();
			// Runs the network call on this worker thread. The provider's getFlag() then holds the
			// HTTP status that is tested below.
			response = updateProfile.updateProfile(profile,UpdateProfile.this);
			// Preferences are updated only after a 200. They use the same tests as the request, so
			// exactly the fields that were sent are stored.
			if (updateProfile.getFlag() == 200) {
				if (!TextUtils.isEmpty(firstName)
						&& !firstName.equalsIgnoreCase(editFirstName.getText().toString())) {
					sharedPref.writeStringPreferences(UpdateProfile.this,
							"shLoginDtls", "firstName",
							editFirstName.getText().toString());
				}
				if (!TextUtils.isEmpty(lastName)
						&& !lastName.equalsIgnoreCase(editLastName.getText().toString())) {
					sharedPref.writeStringPreferences(UpdateProfile.this,
							"shLoginDtls", "lastName",
							editLastName.getText().toString());
				}
				if (email == null || !email.equalsIgnoreCase(editEmailAddress.getText().toString())) {
					sharedPref.writeStringPreferences(UpdateProfile.this,
							"shLoginDtls", "email",
							editEmailAddress.getText().toString());
				}
			}
			return null;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		protected void onProgressUpdate(Integer... progress) {
			
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(Result)
		 */
		@Override
		protected void onPostExecute(Void result) {

			// Any non-empty error message in the response is shown with the "home" action, so
			// pressing OK leads to Intro.
			pbarDialog.dismiss();
			
			if (response.getErrorMsg() != null
					&& !response.getErrorMsg().equalsIgnoreCase("")) {
				errorPopup(response.getErrorMsg(), "home");

			}
		}
	}
	
	@Override
	protected void onStart() {
		
		// Runs on every start, so the personalize button is hidden whenever no survey questions
		// are stored locally. This activity never makes it visible again.
		super.onStart();
		
			if(SurveyProvider.getSurveyQuestionData(UpdateProfile.this).size()<=0){
		
			personalize.setVisibility(View.INVISIBLE);
			
		}
		

	}
	
	public void onBackPressed(){

		// With the invalidEmail extra, back goes to Intro instead of the previous screen. In both
		// cases this activity finishes.
		if(invalidEmail){
			Intent intent = new Intent(this,Intro.class);
			startActivity(intent);

		}
		finish();
	}
	


}

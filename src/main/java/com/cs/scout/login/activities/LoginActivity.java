/*
 * Runs the sign-in screen. It reads a username and password, checks them on a background task,
 * saves the returned profile to shared preferences, and then sends the user to one of several
 * places: the Intro home screen, a password-reset popup, an opt-in popup, an e-mail update screen
 * or a retry dialog. A guest path goes through a terms popup and Non_Login_AT, which registers a
 * non-logged profile instead. The tasks and popups pass state through instance fields: flag
 * carries the outcome code from doInBackground to onPostExecute, message carries dialog text, and
 * profileID and tempPassword feed the opt-in and password-reset tasks that may run after a
 * successful login.
 */
package com.cs.scout.login.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.login.dataproviders.NonLoggedDataProvider;
import com.cs.scout.login.dataproviders.UpdateProfileDataProvider;
import com.cs.scout.notification.dataproviders.AppPackInstalledDataProvider;
import com.cs.scout.notification.util.AlarmUtils;
import com.cs.scout.registration.activity.RegistrationActivity;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.PopUpSettings;

/**
 * Each button on the login layout starts either an AsyncTask or a dialog, and every task changes
 * the visibility of progressLayout and loginLayout so that only one of them shows at a time.
 */
public class LoginActivity extends Activity{
	public static final String LOG_CLASS = LoginActivity.class.getName();
	 
	TextView appScout;
	TextView forgotPass, withoutreigister;
	Button register;
	RelativeLayout guestLogin;
	LinearLayout progressLayout,loginLayout;	
	ScrollView loginScrollView;	
	Button btnLogin;
	EditText edtUserName,edtPassword;
	CheckBox termsAndConditions;
	CheckBox rememberMe;	
	Button btnContinue;	 
	int value;
	/**
	 * Outcome code written on the background thread and read in onPostExecute and by
	 * passwordReset_AT: 1 means empty fields, 2 success, 3 failure, 4 missing e-mail, and 201, 202
	 * and 203 mean opt-in or reset is still needed. It starts at 0, and no branch handles 0.
	 */
	int flag = 0;
	/**
	 * Text for the managed dialogs that onCreateDialog builds, so it must be set before showDialog
	 * is called.
	 */
	String message = null;
	SharedPrefrences sharedPref = new SharedPrefrences();
	
	 /**
	  * profileID is set only when a login succeeds, and optedIn_AT and passwordReset_AT read it
	  * afterwards, so those tasks depend on a prior successful Login_AT.
	  */
	 String userName, password,profileID;
	 /**
	  * New password from resetPasswordPopup, sent by passwordReset_AT and saved as the stored
	  * password once the reset succeeds.
	  */
	 public String tempPassword;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		forgotPass=(TextView)findViewById(R.id.ForgotPass);
		register=(Button)findViewById(R.id.ButtonRegister);
		guestLogin=(RelativeLayout)findViewById(R.id.guestlogin);
		appScout=(TextView)findViewById(R.id.TextSplash2);
		progressLayout = (LinearLayout)findViewById(R.id.LayoutprogreeBar);
		loginLayout = (LinearLayout)findViewById(R.id.LayoutLogin);
		loginScrollView = (ScrollView)findViewById(R.id.LoginLinearLayout);
		btnLogin = (Button)findViewById(R.id.ButtonLogin);
		withoutreigister = (TextView)findViewById(R.id.withoutreigister);
		edtUserName = (EditText)findViewById(R.id.EditTextUsrName);
		edtPassword = (EditText)findViewById(R.id.EditTextPassword);
		
		btnLogin.setOnClickListener(new View.OnClickListener() {				
			
				public void onClick(View arg0) {
					// Input is copied into fields on the UI thread before the task starts, so the
					// background work reads plain strings rather than views. The empty-field check
					// happens inside the task.
					userName = edtUserName.getText().toString();
					password = edtPassword.getText().toString();
					new Login_AT().execute();
					
				}
			});
		
		guestLogin.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				// Orientation stays locked to portrait while the guest popup is open, and the
				// popup's dismiss listener releases it back to UNSPECIFIED.
				LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getNonLoggedPopup(LoginActivity.this);
				
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent regIntent = new Intent(LoginActivity.this,RegistrationActivity.class); 
									
				startActivity(regIntent);
				// Login finishes here, so Back from registration does not return to it. The
				// forgot-password link at the bottom of onCreate does not finish, so Back from
				// ResetPassword returns here.
				finish();
			}
			});
		
		
		// Each font file must exist in assets, because createFromAsset throws when it cannot load
		// the font.
		Typeface gothamrndbold = Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf");
		Typeface gothamrndmedium = Typeface.createFromAsset(getAssets(), "gothamrndmedium.ttf");
		Typeface arial = Typeface.createFromAsset(getAssets(), "arial.ttf");
		btnLogin.setTypeface(gothamrndbold);
		register.setTypeface(gothamrndbold);		
		forgotPass.setTypeface(gothamrndmedium);			
		withoutreigister.setTypeface(gothamrndmedium);
		appScout.setTypeface(gothamrndmedium);
		edtUserName.setTypeface(arial);
		edtPassword.setTypeface(arial);
		
		
		forgotPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent resetPassIntent = new Intent(LoginActivity.this,ResetPassword.class); 
				startActivity(resetPassIntent);					
			}
			});
		
		FlurryManager.recordEvent(this, FlurryManager.loginPage);
}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(findViewById(R.id.albums_main)!=null)
			GeneralUtilities.unbindDrawables((findViewById(R.id.login_main)),this);
		if(findViewById(R.id.albums_main)!=null && findViewById(R.id.albums_main) instanceof ViewGroup)
		{
			((ViewGroup)(findViewById(R.id.albums_main))).removeAllViews();
						
		}
				
		
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		if(id==4)
		{
			dialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// Acknowledging the message puts the login form back in place of the
						// progress view.
						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);
					}
				}).create();
				dialog.setCanceledOnTouchOutside(true);
		}
		
		if(id==2)
		{
			// Retry only brings the form back for another manual attempt and does not start a
			// task, while Cancel closes the activity.
			dialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);
					}
				}).setNegativeButton("Cancel ",new DialogInterface.OnClickListener(){

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

        }).create();
		dialog.setCanceledOnTouchOutside(true);

		}
		
		return dialog;
		
		
	}
	/**
	 * Shows the guest terms popup full screen. Its Register and Continue buttons are enabled or
	 * disabled by the terms checkbox, and Continue starts the guest login.
	 */
	public void getNonLoggedPopup(Activity context)
	{
		final Dialog dialogNonLogin = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialogNonLogin.setContentView(R.layout.nonloginpopup);

		final Button regButton = (Button)dialogNonLogin.findViewById(R.id.buttonReg);
		final Button contButton = (Button)dialogNonLogin.findViewById(R.id.buttonCont);
		TextView terms = (TextView)dialogNonLogin.findViewById(R.id.terms);

		terms.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the terms URL from a string resource in whatever app handles ACTION_VIEW
				// for it.
				String url = getResources().getString(R.string.termscondition);
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				i.setData(u);
				startActivity(i);
			}
		});

		termsAndConditions = (CheckBox) dialogNonLogin.findViewById(R.id.ChkBoxNonLogin);

		termsAndConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Reads the checkbox itself rather than the isChecked argument, which gives the
				// same value inside this listener. Disabled buttons are also greyed out, and
				// enabled ones turn white.
				if(!termsAndConditions.isChecked()){
					regButton.setEnabled(false);
					regButton.setTextColor(Color.LTGRAY);
					contButton.setEnabled(false);
					contButton.setTextColor(Color.LTGRAY);
				} else {
					regButton.setEnabled(true);
					regButton.setTextColor(Color.WHITE);
					contButton.setEnabled(true);
					contButton.setTextColor(Color.WHITE);
				}

			}
		});
		
		if(termsAndConditions.isChecked()){
			regButton.setEnabled(true);
			contButton.setEnabled(true);
			regButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intentReg = new Intent(LoginActivity.this,RegistrationActivity.class);					
					startActivity(intentReg);						
					dialogNonLogin.dismiss();
				}
			});
			contButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					new Non_Login_AT().execute();
					dialogNonLogin.dismiss();
				}
			});
		} else {
			regButton.setEnabled(false);
			contButton.setEnabled(false);
		}

		dialogNonLogin.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});
		PopUpSettings.dimBackGround(dialogNonLogin);
		dialogNonLogin.show();
	}
	/**
	 * Reuses the guest popup layout with the top and middle sections hidden. buttonReg is
	 * relabelled as continue, which starts optedIn_AT, and buttonCont as cancel. The popup cannot
	 * be cancelled, so the user has to press one of the two.
	 */
	public void getNonOptedInPopup(Activity context)
	{
		final Dialog dialogNonLogin = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialogNonLogin.setContentView(R.layout.nonloginpopup);
		dialogNonLogin.setCancelable(false);
		dialogNonLogin.findViewById(R.id.topContent).setVisibility(View.GONE);
		dialogNonLogin.findViewById(R.id.middleContent).setVisibility(View.GONE);
		
		// Until the checkbox listener first fires, continue_button keeps whatever enabled state
		// the layout gives it.
		final Button continue_button = (Button)dialogNonLogin.findViewById(R.id.buttonReg);
		final Button cancel_button = (Button)dialogNonLogin.findViewById(R.id.buttonCont);
		
		continue_button.setText(R.string.Login_nonoptedin_popupCont);
		cancel_button.setText(R.string.Login_nonoptedin_popupCan);
		
		cancel_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialogNonLogin.dismiss();
				// Cancelling clears only the LoggedIn flag; the profile details that Login_AT
				// stored under shLoginDtls stay in place.
				new SharedPrefrences().writeBooleanPreferences(LoginActivity.this,"shLogin","LoggedIn",false);
				loginLayout.setVisibility(View.VISIBLE);
			}
		});
		
		TextView terms = (TextView)dialogNonLogin.findViewById(R.id.terms);

		terms.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String url = getResources().getString(R.string.termscondition);
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				i.setData(u);
				startActivity(i);
			}
		});

		termsAndConditions = (CheckBox) dialogNonLogin.findViewById(R.id.ChkBoxNonLogin);
		
		
		continue_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialogNonLogin.dismiss();
				// optedIn_AT moves to the home screen from its onPreExecute, so the activity
				// finishes while the opt-in update still runs in the background.
				new optedIn_AT().execute();
				
			}
		});
		
		termsAndConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!termsAndConditions.isChecked()){
					continue_button.setEnabled(false);
				} else {
					continue_button.setEnabled(true);
				}

			}
		});
		

		dialogNonLogin.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});
		PopUpSettings.dimBackGround(dialogNonLogin);
		dialogNonLogin.show();
	}

	/**
	 * Asks for a new password twice. The username box is only filled in for display; the reset
	 * task uses profileID, so edits to that box are never read.
	 */
	public void resetPasswordPopup(Activity context)
	{
		final Dialog dialogNonLogin = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialogNonLogin.setContentView(R.layout.changepassword);
		dialogNonLogin.setCancelable(false);
		
		final EditText usertext = (EditText)dialogNonLogin.findViewById(R.id.EditTextUserName);
		usertext.setText(userName);
		
		final EditText password = (EditText)dialogNonLogin.findViewById(R.id.Editpasssword);
		final EditText repassword = (EditText)dialogNonLogin.findViewById(R.id.EditRepassword);
		
		final Button change_button = (Button)dialogNonLogin.findViewById(R.id.buttonReg);
		
		
		change_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both boxes must be non-empty, but a whitespace-only entry passes. For example,
				// "abc" and "abd" fail the equals check, show the mismatch popup and clear both
				// boxes, while "abc" twice moves on to the reset.
				if(password!=null &&repassword!=null && ! password.getText().toString().equalsIgnoreCase("") && !repassword.getText().toString().equalsIgnoreCase("")) {
					
					if(password.getText().toString().equals(repassword.getText().toString())){
					
					// The popup is dismissed before the task starts, so the task's ProgressDialog
					// is the only dialog left on screen.
					dialogNonLogin.dismiss();
					tempPassword =password.getText().toString();
					new passwordReset_AT().execute();
					}
					else{
						errorPopup("The passwords that you entered do not match.  They must be the same.");
						password.setText("");
						repassword.setText("");
					}
				}
				else{
					errorPopup("Both passwords are mandatory");
				}
				
				
			}
		});
		
		
		
		

		dialogNonLogin.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});
		PopUpSettings.dimBackGround(dialogNonLogin);
		dialogNonLogin.show();
	}
	
	/**
	 * Shows an error message whose OK button always clears both login fields as well as closing
	 * the popup.
	 */
	public void errorPopup(String msg)
	{
		final Dialog dialogError = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialogError.setContentView(R.layout.error_popup);
		
		Button btnOk = (Button)dialogError.findViewById(R.id.btnOk);
		TextView txtError = (TextView)dialogError.findViewById(R.id.errorText);
		
		txtError.setText(msg);
		PopUpSettings.dimBackGround(dialogError);
		dialogError.show();
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				edtUserName.setText("");
				edtPassword.setText("");
				dialogError.dismiss();
				
			}
		});
	}
	 /**
	  * Opens Intro without finishing this activity; each caller calls finish itself.
	  */
	 private void showHomeScreen() {
		 Intent intent = new Intent(this,Intro.class);
		  startActivity(intent); 
		 }

	 /**
	  * The caller's listener takes the place of the default OK action, so nothing here clears the
	  * fields or dismisses the dialog; the listener has to take care of that.
	  */
	 public void errorPopup(String msg,View.OnClickListener onClickListener)
	 {
		 final Dialog dialogError = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			dialogError.setContentView(R.layout.error_popup);
			
			Button btnOk = (Button)dialogError.findViewById(R.id.btnOk);
			TextView txtError = (TextView)dialogError.findViewById(R.id.errorText);
			
			txtError.setText(msg);
			PopUpSettings.dimBackGround(dialogError);
			dialogError.show();
			
			btnOk.setOnClickListener(onClickListener);
	 }
	
	/**
	 * Runs the credential check. Its doInBackground turns the server reply into a flag value, and
	 * onPostExecute dispatches on that value.
	 */
	private class Login_AT extends AsyncTask<Void, Void, Void> {

		 
		LoginDataProvider loginDataProvider = new LoginDataProvider();
		
		@Override
		protected void onPreExecute() {
			// The same empty-string test as in doInBackground. With an empty field the form stays
			// visible and flag 1 shows a toast instead. Only exactly empty strings fail this test;
			// spaces pass.
			if(!"".equals(userName) && !"".equals(password)){
				loginLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				progressLayout.setClickable(false);
				loginScrollView.setSmoothScrollingEnabled(false);
				loginScrollView.setEnabled(false);
			}
		}

		

		@Override
		protected Void doInBackground(Void... voids) {
			
			if(!"".equals(userName) && !"".equals(password)){
				
				// Network call made on the background thread. The code that follows reads the
				// returned bean directly, so it expects a non-null bean even when the login fails.
				ProfileBean profileBean = loginDataProvider.loginVerification(userName,password,LoginActivity.this);

				// The success test compares the error code to the string "200".
				if ("200".equalsIgnoreCase(profileBean.getErrorCode())) {
					
					// The preference defaults to true, so the three syncs start on the first login
					// when no value is stored. They are skipped only once false has been written
					// elsewhere.
					if(new SharedPrefrences().readBooleanPreferences(LoginActivity.this,"shLogin", "notificationRunning", true)){
						new SharedPrefrences().writeBooleanPreferences(LoginActivity.this,"shLogin", "notificationRunning", true);
						AlarmUtils.startBackgroundSync(getApplicationContext());	
						AlarmUtils.startNotificationEventsSync(getApplicationContext());	
						AlarmUtils.startStarNotificationSync(getApplicationContext());
					}
					profileID = profileBean.getProfileId();
					// The profile and credentials go to shLoginDtls, while the session state goes
					// to shLogin. The session keys are switched from guest to logged in, which
					// mirrors Non_Login_AT.
					sharedPref.writeStringPreferences(LoginActivity.this, "shLoginDtls", "username", userName);
					sharedPref.writeStringPreferences(LoginActivity.this, "shLoginDtls", "password", password);
					sharedPref.writeStringPreferences(LoginActivity.this, "shLoginDtls", "firstName", profileBean.getFirstName());
					sharedPref.writeStringPreferences(LoginActivity.this, "shLoginDtls", "lastName", profileBean.getLastName());
					sharedPref.writeStringPreferences(LoginActivity.this, "shLoginDtls", "email", profileBean.getEmailAddress());
					sharedPref.writeStringPreferences(LoginActivity.this, "shLoginDtls", "profileId", profileID);
					sharedPref.writeBooleanPreferences(LoginActivity.this, "shLoginDtls", "rememberMe", true);
					
					
					sharedPref.writeStringPreferences(LoginActivity.this,"shLogin", "LoginProfileID", profileID);
					sharedPref.writeBooleanPreferences(LoginActivity.this,"shLogin", "LoggedIn",true);				    	    
				    sharedPref.writeBooleanPreferences(LoginActivity.this, "shLogin", "NonLoggedIn",false);
				    sharedPref.removePreferences(LoginActivity.this, "shLogin", "NonLoginProfileID");
					
					// 203: reset password and opt in, 202: reset password, 201: opt in, 4: e-mail missing, 2: done
					if(profileBean.isResetPassword() && !profileBean.isOptedIn()){
						
						// The reset checks come first, so a user who needs both a reset and opt-in
						// gets 203. That user does the reset first, and passwordReset_AT then
						// shows the opt-in popup. The e-mail check is reached only when neither is
						// pending.
						flag=203;
					} else if (profileBean.isResetPassword()){
						
						flag=202;
					} else if (!profileBean.isOptedIn()){
						
						flag=201;
					} else if (profileBean.getEmailAddress()==null
							|| profileBean.getEmailAddress().trim().length()==0)
					{
						flag = 4;
						
					}
					else {
						flag =2;
					}	
					
				    FlurryManager.recordEvent(LoginActivity.this, FlurryManager.noOfLoggedSeesion);
				    SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
				    // The key includes the username typed in, so the distinct-user event fires
				    // once for each username on this install, and every later login with that
				    // username finds the key and skips it.
				    String flurryDistinctLoggedIn = pref.getString("flurry_sent_"+((EditText)findViewById(R.id.EditTextUsrName)).getText().toString(), null);
					if(flurryDistinctLoggedIn==null)
					{	FlurryManager.recordEvent(LoginActivity.this, FlurryManager.noOfDistinctLoggedUser);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("flurry_sent_"+((EditText)findViewById(R.id.EditTextUsrName)).getText().toString(), "true");
						editor.commit();
					}
					
				    
								    
				    
										
				} else{
					
					// Uses the provider's error text when it has one, and otherwise the generic
					// network message. Flag 3 then opens the Retry dialog.
					if(loginDataProvider.getError()!=null){
						message = loginDataProvider.getError();
						
					} else {
						message = getResources().getString(R.string.networkError);
					}
					flag = 3;
				}
				
			} else {
					flag = 1;
			}
			return null;
		}

		protected void onProgressUpdate(Integer... integers) {
			
		}

		@Override
		protected void onPostExecute(Void voids) {
			try{
					// The form is restored first, and branches that navigate or open a popup hide
					// it again afterwards.
					progressLayout.setVisibility(View.GONE);
					loginLayout.setVisibility(View.VISIBLE);
					if(flag == 1){
						String enterallfields = getResources().getString(R.string.enterallfields);
						Toast.makeText(LoginActivity.this, enterallfields, Toast.LENGTH_SHORT).show();
					} else if(flag == 2){
						// The install report is started before finish() and keeps a reference to
						// this activity until it is done.
						new sendAllInstallApp().execute();
						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.GONE);
						showHomeScreen();
						finish();
					} else if (flag == 201) {
						
						getNonOptedInPopup(LoginActivity.this);
						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.GONE);
					} else if (flag == 202) {
						
						resetPasswordPopup(LoginActivity.this);
						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.GONE);
					} else if (flag == 203) {
						
						resetPasswordPopup(LoginActivity.this);
						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.GONE);
					}else if (flag == 202) {
						loginLayout.setVisibility(View.GONE);
						getNonOptedInPopup(LoginActivity.this);
						progressLayout.setVisibility(View.GONE);
					}else if(flag == 3){
						// The dialog is removed first so it is rebuilt with the message set in
						// doInBackground.
						removeDialog(2);
						showDialog(2);
						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);
					}
					else if(flag == 4){
						// The OK action opens UpdateProfile with invalidEmail set and finishes
						// login, so the user cannot go back to the form from this popup.
						errorPopup(getResources().getString(R.string.login_email_address),new View.OnClickListener() {
							
							public void onClick(View v) {
								FlurryManager.recordEvent(LoginActivity.this, FlurryManager.login_update_email);
								Intent intent = new Intent(LoginActivity.this,UpdateProfile.class);
								intent.putExtra("invalidEmail", true);
								startActivity(intent);
								progressLayout.setVisibility(View.GONE);
								finish();
							}
						});
					}
					
				} catch(Exception e){
					// Any exception while updating the UI is printed and swallowed, which can
					// leave the screen in whatever state it was in when the exception happened.
					e.printStackTrace();
				}
		
		}

	}
	/**
	 * Guest sign-in. It uses the same progress view as Login_AT but reports only success (2) or
	 * failure (3).
	 */
	private class Non_Login_AT extends AsyncTask<Void, Void, Void> {

		 
		LoginDataProvider loginDataProvider = new LoginDataProvider();
		
		@Override
		protected void onPreExecute() {
			
				loginLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				progressLayout.setClickable(false);
				loginScrollView.setSmoothScrollingEnabled(false);
				loginScrollView.setEnabled(false);
			
		}

		@Override
		protected Void doInBackground(Void... voids) {
			
			
				// Called with null credentials only so that the provider sets its flag. The
				// returned bean is ignored, and the guest profile is requested only when that flag
				// is 200.
				loginDataProvider.loginVerification(null,null,LoginActivity.this);
				if(loginDataProvider.getFlag() == 200){
					
					NonLoggedDataProvider noDataProvider = new NonLoggedDataProvider();
					ProfileBean nonProfileBean = noDataProvider.nonLoggedIn(LoginActivity.this);
					
					String nonLoginProfileID = nonProfileBean.getProfileId();
				
					if (noDataProvider.getFlag() == 200) {
						
				        // The mirror of the logged-in switch: it stores the guest profile id,
				        // marks the session as non-logged and removes the logged-in profile id.
				        sharedPref.writeStringPreferences(LoginActivity.this,"shLogin", "NonLoginProfileID", nonLoginProfileID);
				        sharedPref.writeBooleanPreferences(LoginActivity.this, "shLogin", "NonLoggedIn",true);
				        sharedPref.writeBooleanPreferences(LoginActivity.this, "shLogin", "LoggedIn",false);
				        sharedPref.removePreferences(LoginActivity.this,"shLogin", "LoginProfileID");
				        
				        flag = 2;
				        
				       
				        
				        FlurryManager.recordEvent(LoginActivity.this, FlurryManager.noOfNonLoggedSeesion);
				        
				        SharedPreferences pref = LoginActivity.this.getSharedPreferences("Login",MODE_PRIVATE);
						
						
						// One fixed key, so the distinct guest event fires only once per install,
						// whoever uses the app.
						String flurryDistinctNonLoggedIn = pref.getString("flurry_sent_nonloggedIn", null);
						if(flurryDistinctNonLoggedIn==null)
						{
							FlurryManager.recordEvent(LoginActivity.this, FlurryManager.noOfDistinctNonLoggedUser);
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("flurry_sent_nonloggedIn", "true");
							editor.commit();
				        
						}
					} else {
						flag = 3;
					}
	
				} else {
					
					flag = 3;
				}
			
			return null;
		}

		protected void onProgressUpdate(Integer... integers) {
			
		}

		@Override
		protected void onPostExecute(Void voids) {
			try{
					
					if (flag == 2) {
						
						showHomeScreen();
						progressLayout.setVisibility(View.GONE);
						finish();
					}
					else if(flag == 3)
					{
						// The dialog text always comes from loginDataProvider, including when the
						// failure came from NonLoggedDataProvider.
						message = loginDataProvider.getError();
						removeDialog(2);
						showDialog(2);
						progressLayout.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);
					}
					
				} catch(Exception e){
					e.printStackTrace();
				}
		
		}

	}

	/**
	 * Completes opt-in without waiting for the server. The UI moves on in onPreExecute, and the
	 * result of updateOptedIn is not checked.
	 */
	private class optedIn_AT extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			
				
				
				showHomeScreen();
				finish();
				// The install report runs after finish(), and its reference to the finished
				// activity keeps that activity alive until the report completes.
				new sendAllInstallApp().execute();
				
				
		}

		@Override
		protected Void doInBackground(Void... voids) {
			
				UpdateProfileDataProvider updateProfileDataProvider = new UpdateProfileDataProvider();
				
	            updateProfileDataProvider.updateOptedIn(profileID,LoginActivity.this);
				
			
			return null;
		}

		protected void onProgressUpdate(Integer... integers) {
			
		}

		@Override
		protected void onPostExecute(Void voids) {
			
		}

	}
	
/**
 * Sends the new password for profileID while a non-cancelable ProgressDialog blocks input, then
 * either reports the error or continues the flow that Login_AT started.
 */
private class passwordReset_AT extends AsyncTask<Void, Void, Void> {

	private ProgressDialog pbarDialog;
	private boolean successFlag;
	private UpdateProfileDataProvider updateProfileDataProvider;
	 	

		@Override
		protected void onPreExecute() {
			
			
				pbarDialog = new ProgressDialog(LoginActivity.this);
				pbarDialog.setMessage("Processing...");
				pbarDialog.setCancelable(false);
				pbarDialog.show();
			
		}

		@Override
		protected Void doInBackground(Void... voids) {
			
			
					
				updateProfileDataProvider = new UpdateProfileDataProvider();
				// resetPassword returns true on success, and its result is kept for onPostExecute.
				successFlag = updateProfileDataProvider.resetPassword(profileID, tempPassword,LoginActivity.this);
			
			
			return null;
		}

		protected void onProgressUpdate(Integer... integers) {
			
		}

		@Override
		protected void onPostExecute(Void voids) {
			
			pbarDialog.dismiss();
			// On failure, LoggedIn is cleared and the form comes back, and the single-argument
			// errorPopup clears both login fields when OK is pressed.
			if (!successFlag ) {
				
					if(updateProfileDataProvider.getError()!=null){
						message = updateProfileDataProvider.getError();
					}else{
						message = getResources().getString(R.string.MSG_LOGIN_RESET_PWD_ERROR);
					}
					
					errorPopup(message);
									
					new SharedPrefrences().writeBooleanPreferences(LoginActivity.this,"shLogin","LoggedIn",false);
					
					loginLayout.setVisibility(View.VISIBLE);
			} 
			
			else {
				
					// flag still holds the value Login_AT set. A value of 203 means opt-in is
					// still pending, so the opt-in popup comes next; any other value goes straight
					// home.
					if(flag == 203){
						getNonOptedInPopup(LoginActivity.this);
					} else {
						showHomeScreen();
						finish();
						new sendAllInstallApp().execute();
					}
					// The stored password changes only after the server accepts the reset, so the
					// saved credentials match the account.
					sharedPref.writeStringPreferences(LoginActivity.this, "shLoginDtls", "password", tempPassword);	
				
				
				
			}
			
		}


}

/**
 * Reports the installed apps in the background without any progress view and ignores the result;
 * it is started once login or opt-in has finished.
 */
private class sendAllInstallApp extends AsyncTask<Void, Void, Void> {
	 
	@Override
	protected void onPreExecute() {	
		
	}

	
	@Override
	protected Void doInBackground(Void... params) {
			
		AppPackInstalledDataProvider appPackInstalledDataProvider = new AppPackInstalledDataProvider();
		appPackInstalledDataProvider.putAllInstalledAps(LoginActivity.this);

		return null;
	}

	protected void onProgressUpdate(Integer... integers) {
		
	}

	@Override
	protected void onPostExecute(Void voids) {
		
	}

}

}

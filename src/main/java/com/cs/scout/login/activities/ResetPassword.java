/*
 * Lets a user ask for a password reset, sending the text typed into the single edit field as the
 * user name along with a chosen channel, email or text. The reset button stays disabled until the
 * field holds at least one character. A click shows a blocking progress dialog and starts
 * asyncRegister, which runs a login check with no credentials and only then calls
 * ResetPasswrdDataPro. The outcome comes back through the shared flag field, and onPostExecute
 * turns it into a popup whose OK button clears the field.
 */
package com.cs.scout.login.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.login.dataproviders.ResetPasswrdDataPro;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.PopUpSettings;

/**
 *  This is to reset password.
 * */

public class ResetPassword extends Activity 
{

	ProgressDialog pbarDialog;
	public static final String LOG_CLASS = ResetPassword.class.getName();
	private EditText editPasswrd;
	private Button resetPasswrd;
	private String userName;
	/**
	 * Result code handed from doInBackground to onPostExecute: 1 means the reset was accepted, 2
	 * means it was refused, and 3 means the preliminary login check did not answer 200.
	 */
	private int flag;
	private ImageView searchIcon;
	private RadioButton rbEmail,rbSms;
	private String notificationType;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
		
		editPasswrd=(EditText)findViewById(R.id.EditPassword);
		resetPasswrd=(Button)findViewById(R.id.ResetPswdBtn);
		searchIcon = (ImageView) findViewById(R.id.SearchFieldIcon);
		rbEmail = (RadioButton)findViewById(R.id.NotificationByEmail);
		rbSms = (RadioButton) findViewById(R.id.NotificationBySms);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchAct = new Intent(ResetPassword.this, SearchCategory.class);
				startActivity(searchAct);
			}
		});
		
		// Starts disabled so an empty field can never be submitted; afterTextChanged below is the
		// only place that turns it on.
		resetPasswrd.setEnabled(false);
			editPasswrd.addTextChangedListener(new TextWatcher() {
				
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				
				@Override
				public void afterTextChanged(Editable s) {
					// One or more characters enables the button, so clearing the field, as the
					// popup's OK button does, disables it again.
					if(editPasswrd.getText() != null && editPasswrd.getText().toString().length() >= 1){
						resetPasswrd.setEnabled(true);
					}else{
						resetPasswrd.setEnabled(false);
					}
				}
			});
		resetPasswrd.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The edit field's text is what gets sent as the user name to the reset call.
				userName=editPasswrd.getText().toString();	
				
				pbarDialog = new ProgressDialog(ResetPassword.this);
				pbarDialog.setMessage("Processing...");
				// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
				pbarDialog.setCancelable(false);
				pbarDialog.show();
				
				if(rbEmail.isChecked()){
					notificationType = "email";
				}else if(rbSms.isChecked()){
					notificationType = "text";
				}
				new asyncRegister().execute(new Void[0]);
		}
		});
		
		
	}
	
	protected void onPause() 
	{
		super.onPause();
	}
	


	@Override
	protected void onStop() {
		super.onStop();
	}
	protected void onDestroy() {
		super.onDestroy();
		// Releases drawables under the root layout through GeneralUtilities, then empties that
		// layout of its child views.
		if(findViewById(R.id.reset_password_main) != null){
		GeneralUtilities.unbindDrawables(findViewById(R.id.reset_password_main), this);
		}
		if (findViewById(R.id.reset_password_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.reset_password_main)).removeAllViews();
		}
	}


	private class asyncRegister extends AsyncTask<Void, Void, Void> 
	{
	

		@Override
		protected void onPreExecute() 
		{
			
			// Locks portrait so a rotation cannot recreate the activity while the request runs and
			// the progress dialog is still showing.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			
			LoginDataProvider loginDataProvider = new LoginDataProvider();
			// With null name and password no form fields are sent and no survey is fetched; only a
			// 200 answer lets the reset go ahead.
			loginDataProvider.loginVerification(null, null, ResetPassword.this);
			if(loginDataProvider.getFlag() == 200)
			{
			ResetPasswrdDataPro resDataPro=new ResetPasswrdDataPro();
			resDataPro.resetPassword(userName, notificationType, ResetPassword.this);
			flag = resDataPro.getFlag();
			// Example: a login check answered 200 and a reset answered 400 give flag 2, while a
			// login check answered 401 gives flag 3 without the reset ever being called.
			if(flag == 200)
			{
				flag = 1;
			}
			else
				flag = 2;
			
			}
			else
				flag = 3;

			return null;
		}

		protected void onProgressUpdate(Integer... progress) {//nothing

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			
			pbarDialog.dismiss();
			if(flag==1){
				if(notificationType.equalsIgnoreCase("email")){
					errorPopup("Your password has been reset and you'll receive an email with a new temporary password.");
					
				}else{
					String resetpasswordsuccess = getResources().getString(R.string.resetpasswordsuccess);
					errorPopup(resetpasswordsuccess);
				}
				}
			else if(flag==2){
				String resetpasswordfailed = getResources().getString(R.string.resetpasswordfailed);
				errorPopup(resetpasswordfailed);
			}else if(flag==3){
				String resetpasswordfailed = getResources().getString(R.string.resetpasswordfailed);
				errorPopup(resetpasswordfailed);
			}
		}
		}
	

	/**
	 * This method is to move the user to Login page
	 * @param view
	 */
	public void homeClick(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		// If LoginActivity is already in the task, the activities above it are finished instead of
		// a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * This method is to display the popup message.
	 * @param msg
	 */
	public void errorPopup(String msg) {
		final Dialog dialogError = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialogError.setContentView(R.layout.error_popup);
		final Button btnOk = (Button) dialogError.findViewById(R.id.btnOk);
		final TextView txtError = (TextView) dialogError.findViewById(R.id.errorText);
		txtError.setText(msg);
		PopUpSettings.dimBackGround(dialogError);
		dialogError.show();

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the field fires the TextWatcher, which disables the reset button until
				// new text is typed.
				editPasswrd.setText(null);
				dialogError.dismiss();
			}
		});
	}
}

/*
 * Shows the signed-in user's stored first and last name and the device's line number, and lets
 * them apply to become a star user with one button. Tapping the button runs a background task that
 * shows a non-cancelable progress dialog, sends the request with the user's profile id, and then
 * picks a popup from the returned status code. The progress dialog is held in an activity field so
 * onDestroy can dismiss it if the activity goes away while the request is running.
 */
package com.cs.scout.appfrontend.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.starusers.dataproviders.StarUserDataProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.StarThanksPopUp;

public class BecomeStar extends Activity {

	public static final String TAG = BecomeStar.class.getName();

	/** ProgressBar Dialog */
	ProgressDialog pbarDialog;

	/** onCreate method of Become Star */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.becomestar);
		TextView name = (TextView) findViewById(R.id.becomestarNameValue);
		TextView txtFollow = (TextView) findViewById(R.id.AppName);
		TextView mobileNumber = (TextView) findViewById(R.id.becomestarMobileValue);
		Button signMeUp = (Button) findViewById(R.id.btnSignUp);
		String firstName = null;
		String lastName = null;

		// The current null value of each variable is passed as the default for a missing
		// preference, and both names are read from the "shLoginDtls" preferences.
		firstName = new SharedPrefrences().readStringPreferences(this,
				"shLoginDtls", "firstName",
				firstName);
		lastName = new SharedPrefrences().readStringPreferences(this,
				"shLoginDtls", "lastName", lastName);
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		name.setText(firstName + " " + lastName);
		mobileNumber.setText(mTelephonyMgr.getLine1Number());
		Typeface.createFromAsset(getAssets(),
				"gothamrndbold.ttf");
		Typeface.createFromAsset(getAssets(),
				"gothamrndmedium.ttf");
		Typeface fontNarrow = Typeface
				.createFromAsset(getAssets(), "arial.ttf");
		txtFollow.setTypeface(fontNarrow);
		name.setTypeface(fontNarrow);
		mobileNumber.setTypeface(fontNarrow);
		// Each tap starts a new task; the dialog it shows is non-cancelable, so the screen stays
		// blocked until the result comes back.
		signMeUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new becomeStarAsync().execute();
			}
		});
		FlurryManager.recordEvent(this, FlurryManager.becomeStar);

	}

	/** onPause method */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/** onStop method */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** onDestroy method */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing from a running request so it does not outlive the
		// activity's window.
		if (pbarDialog != null && pbarDialog.isShowing()) {
			pbarDialog.dismiss();
		}
		// Releases drawables under the root view first, then empties the root when it is a
		// ViewGroup.
		if (findViewById(R.id.become_star) != null) {

			GeneralUtilities.unbindDrawables(findViewById(R.id.become_star),
					this);
		}
		if (findViewById(R.id.become_star) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.become_star)).removeAllViews();
		}

	}

	/**
	 * this is the click method of search icon & this will start the new
	 * activity
	 * 
	 * @param view
	 */
	public void imageClick(View view) {
		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);

	}

	/**
	 * this is the click method of Home icon & this will start the new activity
	 * Intro
	 * 
	 * @param view
	 */
	public void homeClick(View view) {
		Intent intent = new Intent(this, Intro.class);
		// CLEAR_TOP returns to an Intro already in the back stack and closes the activities above
		// it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/** becomeStarAsync async class is used for background process */
	private class becomeStarAsync extends
			AsyncTask<Void, Void, Void> {

		/**
		 * Status code of the request, written in doInBackground and read in onPostExecute; it
		 * stays 0 if the provider call never sets it.
		 */
		private int flag = 0;

		/** Shows the progress dialog before the request starts */
		@Override
		protected void onPreExecute() {
			pbarDialog = new ProgressDialog(BecomeStar.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		/** doInBackground method is to perform background operations */
		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs off the UI thread, sending the profile id that GeneralUtilities reads for this
			// context.
			flag = new StarUserDataProvider().becomeStar(BecomeStar.this,
					GeneralUtilities.getUserProfileId(BecomeStar.this));
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		/** onPostExecute() method of AsyncTask */
		@Override
		protected void onPostExecute(Void v) {

			// Dismissed before the destroyed check, so the dialog is closed whether or not the
			// result is shown.
			pbarDialog.dismiss();
			// A screen destroyed meanwhile (rotated, say) has no window left for the result.
			if (isDestroyed()) {
				return;
			}
			// 200 shows the thanks popup, 400 means the user is already a star, and any other
			// code, including 0, shows the generic follow error string.
			if (flag == 200) {
				new StarThanksPopUp();
				StarThanksPopUp
						.showPopUpWithMessage(BecomeStar.this,
								"Thanks! Login to www.starportal.example to finish your application.");
			} else if (flag == 400) {
				showdialog(BecomeStar.this, "You are already a star user.");
			} else {
				showdialog(BecomeStar.this,
						getResources().getString(R.string.MSG_followError));
			}
		}

		/**
		 * Posts the alert to the UI thread of the given context, which must be an Activity or the
		 * cast throws ClassCastException.
		 */
		public void showdialog(Context context, String string) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					new AppRecomondationExceptionHandler().showAlertDialog(
							context, string);

				}

			});

		}
	}
}

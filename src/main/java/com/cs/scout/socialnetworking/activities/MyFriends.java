/*
 * A screen with one button that, when clicked, sends a message in the background and reports the
 * result with toasts. The message body holds the stored login username and the device's phone line
 * number. The background task records whether Mail.send succeeded in a field, which the UI thread
 * then reads to choose the success or failure toast.
 */
package com.cs.scout.socialnetworking.activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.GeneralUtilities;

public class MyFriends extends Activity implements OnClickListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriends);
		// If the layout has no view with this id, addImage is null; the try catches that failure
		// and leaves no listener set.
		Button addImage = (Button) findViewById(R.id.ButtonContactUs);
		try {
			addImage.setOnClickListener(this);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
 
	 /* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	 @Override
	protected void onDestroy() {
    	super.onDestroy();
		if(findViewById(R.id.myfriends_main)!=null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.myfriends_main),this);
		}
    	if(	findViewById(R.id.myfriends_main) instanceof ViewGroup){
			((ViewGroup)(findViewById(R.id.myfriends_main))).removeAllViews(); 
		}
    }
	 
	@Override
	public void onClick(View v) {
		// Only ButtonContactUs is handled; clicks from any other view do nothing.
		switch(v.getId()) {
		case R.id.ButtonContactUs:
			// Each click starts a new task, so repeated clicks send repeated messages.
			new sendMail().execute(); 
			break;
		}
	}
	

	private class sendMail extends AsyncTask<Void,Void,Void> {
		
		// whether the mail was sent successfully
		private boolean successBoolean;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the toast appears while sending.
			Toast.makeText(MyFriends.this,getResources().getString(R.string.Toast_Message_App_GURU),Toast.LENGTH_LONG).show();
		}

		@Override
		protected Void doInBackground(
				Void... unused) {
			Mail m = new Mail(); 
			SharedPrefrences sharedPrefrences = new SharedPrefrences();
			// Reads "username" from the "shLoginDtls" preferences with a null default; if the key
			// is absent, concatenation writes the text "null", giving "username:null".
			String username = sharedPrefrences.readStringPreferences(MyFriends.this, "shLoginDtls", "username",null);
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
			m.setBody("username:"+username+"\nmobile number:"+mTelephonyMgr.getLine1Number());
			try {
				// If send throws, successBoolean keeps its default false, so the failure toast is
				// shown.
				successBoolean = m.send();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... unused) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground and reads the flag set there.
			if(successBoolean) {
				Toast.makeText(MyFriends.this,getResources().getString(R.string.Toast_Message_App_Guru_Success),Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MyFriends.this,getResources().getString(R.string.Toast_Message_App_Guru_Fail),Toast.LENGTH_LONG).show();
			}
		}

	}

}

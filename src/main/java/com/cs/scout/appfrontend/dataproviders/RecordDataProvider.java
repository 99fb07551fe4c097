/*
 * Reports user actions to a profile web service. recordActivityProvider sends an activity code,
 * and likeAppProvider first stores a like or dislike locally in shared preferences and then sends
 * it. Each public call fills instance fields (context, profileID, codes, nameValuePairs) that an
 * AsyncTask started at the end of the call reads in the background, so a later call on the same
 * instance overwrites what a still-running task sees. Both tasks retry once after a 401 by
 * reconnecting and starting a new task, and they share one reconnectedalreadyonce flag. Download
 * codes are also recorded as an analytics event whether or not a profile exists.
 */
package com.cs.scout.appfrontend.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.RecordParser;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.FlurryManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecordDataProvider{

	public static final String TAG = RecordDataProvider.class.getName();
	private String profileID,recordActivity,appId;
	/**
	 * Starts with a fixed message and only changes through setError.
	 */
	private String error="some error in record activity";
	public boolean reconnectedalreadyonce ;
	private Context context;
	int flag = 0;
	/**
	 * Never cleared in this class, so each likeAppProvider call on one instance adds one more
	 * appId pair to what later requests send.
	 */
	private List<NameValuePair> nameValuePairs  = new ArrayList<NameValuePair>();
	private String activityCode,likeActivityCode;
	/**
	 * Static counters shared by every instance; they number the entries in the position stores and
	 * start again at 0 whenever the class is loaded again.
	 */
	private static int countDis = 0;
	private static int countLike =0;
	public static final String MOBILE_APP_REGISTERED = "SCO_REGISTERED";
	/**
	 * The free and paid codes hold the same string, so the checks in both providers match either
	 * one.
	 */
	public static final String MOBILE_APP_DOWNLOAD_FREE = "MOBILE_APP_DOWNLOAD";
	public static final String MOBILE_APP_DOWNLOAD_PAID = "MOBILE_APP_DOWNLOAD";
	public static final String RESET_PASSWORD = "RESET_PASSWORD";
	public static final String SURVEY_COMPLETE = "APP_FRONT_ALGORITHM";    
	public static final String SURVEY_QUESTION_ANSWERED = "STEP_COMPLETE";    
	public static final String CONTENT_SHARED = "CONTENT_SHARE_PRIME";    
	public static final String CONTENT_RATED = "CONTENT_RATE";
	public static final String REC_APP_DLOAD_EDITOR = "REC_APP_DLOAD_EDITOR";
	public void recordActivityProvider(Context mContext, String mactivityCode){
		this.context = mContext;
		SharedPrefrences pref = new SharedPrefrences();
		// Without a stored logged-in profile ID nothing is sent, but the analytics event below is
		// still recorded.
		this.profileID = pref.readStringPreferences(this.context, "shLogin", "LoginProfileID", null);
		this.activityCode = mactivityCode;
		if(this.profileID!=null)
			new recordActivityAsyncTask().execute();
		if(mactivityCode.equalsIgnoreCase(MOBILE_APP_DOWNLOAD_FREE) || mactivityCode.equalsIgnoreCase(MOBILE_APP_DOWNLOAD_PAID)){
			FlurryManager.recordEvent(mContext, MOBILE_APP_DOWNLOAD_FREE); 
		}
	}

	public void likeAppProvider(Context mContext, String mactivityCode, String applicationId, String appTitle){
		this.appId = applicationId;
		this.context = mContext;
		SharedPrefrences pref = new SharedPrefrences();
		// A logged-in profile takes priority over a non-logged-in one; if neither flag is set,
		// profileID keeps the value from an earlier call on this instance, or null.
		if(pref.readBooleanPreferences(context, "shLogin", "LoggedIn", false)){
			this.profileID = pref.readStringPreferences(this.context, "shLogin", "LoginProfileID", null);
		}else if(new SharedPrefrences().readBooleanPreferences(context, "shLogin", "NonLoggedIn", false)){
			this.profileID = new SharedPrefrences().readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
		}
		this.likeActivityCode = mactivityCode;
		// Each store is keyed on profileID concatenated with appTitle, so a vote is kept per
		// profile and app; repeating a dislike changes nothing locally but is still sent.
		if(likeActivityCode.equalsIgnoreCase("dislikeApp")){
			String selectDislike = pref.readStringPreferences(this.context, "disLikeApp", this.profileID+ appTitle, null);
			String selectLike = pref.readStringPreferences(this.context, "likeApp", this.profileID + appTitle, null);
			if(selectDislike==null){
				// At 100 entries the store first drops the key recorded at position "0"; this
				// reads slot "0" on every such call.
				if(pref.countEntries(this.context, "disLikeApp")>=100){ 
					String firstDislike = pref.readStringPreferences(this.context, "dislikeAppPosition", "0", null);
					pref.removePreferences(this.context, "disLikeApp", firstDislike);
				}
				pref.writeStringPreferences(this.context, "disLikeApp", this.profileID + appTitle, likeActivityCode);
				// Records which key was added at this counter value; for example, the third
				// dislike since the class loaded is saved under "2".
				pref.writeStringPreferences(this.context, "dislikeAppPosition", String.valueOf(countDis), this.profileID+ appTitle);
				countDis++;
				// Any like for the same key is overwritten with null, so a profile does not keep
				// both votes for one app.
				if(selectLike != null)
					pref.writeStringPreferences(this.context, "likeApp", this.profileID + appTitle, null);
			}
		}else if(likeActivityCode.equalsIgnoreCase("likeApp")){
			String selectDislike = pref.readStringPreferences(this.context, "disLikeApp", this.profileID+ appTitle, null);
			String selectLike = pref.readStringPreferences(this.context, "likeApp", this.profileID + appTitle, null);
			if(selectLike==null){
				if(pref.countEntries(context, "likeApp")>=100){
					String firstLike = pref.readStringPreferences(this.context, "likeAppPosition", "0", null);
					pref.removePreferences(this.context, "likeApp", firstLike);
				} 
				pref.writeStringPreferences(this.context, "likeApp", this.profileID + appTitle, likeActivityCode);
				pref.writeStringPreferences(this.context, "likeAppPosition", String.valueOf(countLike), this.profileID + appTitle);
				countLike++;
				if(selectDislike != null)
					pref.writeStringPreferences(this.context, "disLikeApp", this.profileID + appTitle, null);
			}
		}
		nameValuePairs.add(new BasicNameValuePair("appId", this.appId));
		if(this.profileID!=null)
			new likeDislikeAppAsyncTask().execute();
		if(mactivityCode.equalsIgnoreCase(MOBILE_APP_DOWNLOAD_FREE) || mactivityCode.equalsIgnoreCase(MOBILE_APP_DOWNLOAD_PAID)){
			FlurryManager.recordEvent(mContext, MOBILE_APP_DOWNLOAD_FREE); 
		}
	}
	/**
	 * AsyncTask recording the activity code for the current profile.
	 */
	private class recordActivityAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Appends profileID, "/recordActivity/" and the code to the base URL; for example,
			// profile 42 and code RESET_PASSWORD append 42/recordActivity/RESET_PASSWORD.
			try {
				String myURL = context.getResources().getString(R.string.updateProfile);
				myURL = myURL + profileID + "/recordActivity/" + activityCode;
				CallWebServer callWebServer = new CallWebServer();
				RecordParser recordActivityParse = new RecordParser();
				Log.w("RECORD ACTIVITY", ""+myURL);
				String inputstream = callWebServer.inputUrl(myURL, context);
				if(callWebServer.getResponseCode()==200){
					recordActivity = recordActivityParse.recordParser(inputstream, context);
					Log.w("RECORD ACTIVITY", "SUCCESS");
				}else if(callWebServer.getResponseCode()==401 && reconnectedalreadyonce==false){
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce=true;
					new recordActivityAsyncTask().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onProgressUpdate(Integer... progress) {
		}
		@Override
		protected void onPostExecute(Void result) {
		}
	}
	/**
	 * AsyncTask sending the like or dislike of an app for the current profile.
	 */
	private class likeDislikeAppAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.w(TAG+"RecoredDataProvider","In do in Background likeDislikeAppAsyncTask");
				String myURL = context.getResources().getString(R.string.updateProfile);
				// Same base URL, followed by /apps/ and likeApp or dislikeApp; nameValuePairs are
				// sent with the request.
				myURL = myURL + profileID + "/apps/" + likeActivityCode;
				Log.w(TAG + "Like/Dislike", myURL+"");
				CallWebServer callWebServer = new CallWebServer();
				RecordParser recordActivityParse = new RecordParser();
				String inputstream = callWebServer.inputUrl(myURL, context, nameValuePairs);
				if(callWebServer.getResponseCode()==200){
					Log.w(TAG + "Like/Dislike", "Succcesssss");
					recordActivityParse.recordParser(inputstream, context);
				}
				if(callWebServer.getResponseCode() == 401){
					if(reconnectedalreadyonce==false){
						com.cs.scout.login.dataproviders.LoginDataProvider.reconnect(context);
						reconnectedalreadyonce=true;
						new likeDislikeAppAsyncTask().execute();
					}else{
						// A 401 after the single reconnect shows the unauthorized message; this
						// runs in the background, so showdialog posts it to the UI thread, and
						// context must be an Activity.
						showdialog(context,context.getResources().getString(R.string.MSG_unauthorized));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception while likeDislikeAppAsyncTask: " +e);
			}
			return null;
		}
		protected void onProgressUpdate(Integer... progress) {
		}
		@Override
		protected void onPostExecute(Void result) {
			Log.w(TAG+"RecoredDataProvider","In post Exceute likeDislikeAppAsyncTask");
		}
	}

	//Getter and Setter of Error
	public String getError() {
		return this.error;
	}
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * flag is only read and set through these accessors; nothing else in this class changes it.
	 */
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * method to display a dialog box for relative message
	 * @param context
	 * @param message
	 */
	public void showdialog(final Context context,final String message){
		((Activity) context).runOnUiThread(new Runnable() {
			// Runs the alert on the UI thread, so showdialog can be called from doInBackground.
			@Override
			public void run() {
				AppRecomondationExceptionHandler appRecomondationExceptionHandler = new AppRecomondationExceptionHandler();
				appRecomondationExceptionHandler.showAlertDialog(context, message);
				appRecomondationExceptionHandler=null;
			}
		});
	}
}

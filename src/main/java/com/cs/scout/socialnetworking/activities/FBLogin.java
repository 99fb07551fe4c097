package com.cs.scout.socialnetworking.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.cs.scout.utilities.FlurryManager;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Activity Class which represents 
 * Corresponding XML UI as Dialog related to
 * facebook loginpage
 *
 */
public class FBLogin extends Activity {

	/**
	 * holds the {@link String} for Representing access_code using
	 * facebook user login and token
	 */
	private String accesscode = null;

	/**
	 * Holds the {@link Facebook} instance for current user accesing the
	 * facebook socal networking details and providing 
	 * the social networking APP-ID
	 */
	public Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	/**
	 * holds the {@link Intent} instance to set data about
	 * facebook login processing
	 */
	public Intent intent;
	
	/**
	 * holds the {@link String} information for current LOG-CLASS
	 */
	public static final String TAG = FBLogin.class.getName();

	/** {@link} onCreate method to intiate for creating of activtiy 
	 * of current UI */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Facebook Authorize using Login Credentials */
		facebook.authorize(this, new String[] {"publish_stream","email"},-1, new DialogListener() {
			public void onComplete(Bundle values) {
				/* Access Token Retrieval */
				accesscode = values.getString("access_token");
				
				/*	Save the Access Code if successful and store it in Shared-Reference */
		        SharedPreferences sharedPrefs;
		        sharedPrefs = getSharedPreferences("facebook", MODE_PRIVATE);
		        Editor ed = sharedPrefs.edit();
		        // The file and key must match what FBFriendList reads on start.
		        ed.putString("facebook_token", accesscode);
		        ed.commit();
		        // Keeps any extras the caller sent and adds the token as "aCode".
		        Bundle bundle = getIntent().getExtras();
		         /*redirect to the calling activity with facebook caccess code */
		        if(bundle == null) {
		        	 bundle = new Bundle();
		        }
		        bundle.putString("aCode", accesscode);
		        intent = new Intent();
	            intent.putExtras(bundle);
	            // FBFriendList reads "aCode" only for this code.
	            setResult(RESULT_OK, intent);
	            finish();
			}
			/*	Redirect back to the calling Activity and return - cancelled 
			 *  response (i.e., 1) to the calling activity.
			 */ 
			public void onCancel() {
				intent = new Intent();
	            // FBFriendList's default branch simply finishes.
	            setResult(RESULT_FIRST_USER, intent);
	            finish();
			}

			/*Dialog Error Handling */
			public void onError(DialogError dialogError) {
				intent = new Intent();
	            // FBFriendList shows its error dialog for it.
	            setResult(RESULT_CANCELED, intent);
	            finish();
			}

			public void onFacebookError(FacebookError facebookError) {
				intent = new Intent();
	            setResult(RESULT_CANCELED, intent);
	            finish();
			}
		});
		// Logged on every create, whatever the login outcome.
		FlurryManager.recordEvent(this,FlurryManager.facebookLogin);
	}
}

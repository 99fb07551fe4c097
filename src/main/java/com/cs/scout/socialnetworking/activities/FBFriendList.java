package com.cs.scout.socialnetworking.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.adapter.FriendsListAdapter;
import com.cs.scout.socialnetworking.bean.FriendBean;
import com.cs.scout.socialnetworking.dataproviders.FBFriendListProvider;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ThanksPopUp;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity Class for Retrieve User's Facebook Account Friends and 
 * share Selected App information on his/her friends' feeds
 *
 */
public class FBFriendList extends Activity implements OnCheckedChangeListener
{

	
	/**
	 * {@link FriendBean} object to hold User's Friend data 
	 * through facebook social networking
	 */
	List<FriendBean> friendlist = new ArrayList<FriendBean>(); 

	/**
	 * {@link FBFriendListProvider} object to get friends of  
	 * current user who are accessing Crackerscout by facebook's Social-media
	 */
	FBFriendListProvider fbProvider = new FBFriendListProvider();

	/* Access Token - Handler */
	String accesscode = null;
	
	/**
	 * holds the {@link Facebook} instance of current logged in user by providing FB-APP-ID
	 */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	/** holds the {@link SharedPreferences} instanse to wrap up 
	 * facebook access token information on it */
	SharedPreferences sharedPrefs;

	/** holds the {@link ProgressBar } instanse to hold and to do 
	 * -----------progressBar-----------
	 * 	visibility gone and visible for 
	 *  -------------------------------
	 *  loding of contents from internet */
	ProgressBar progressBarFB;
	
	/* Main Layout's Container Object */
	View mainLayout;
	
	/**
	 * holds the {@link ListView} insatnse to show 
	 * all user's friens basic information like name and image */
	ListView myListView;
	
	public static final String LOG_CLASS = FBFriendList.class.getName();
	
	/**
	 * holds the {@link FriendsListAdapter} insatnse to show 
	 * all user's friens basic information like name and image */
	FriendsListAdapter friendsAdapter;

	int count;
	
	/**
	 * holds the {@link CheckBox} instance to select particular 
	 * user's friend's name and image.
	 */
	CheckBox chk4selectedfrnds;
	
	/** holds the {@link Button} instance to post Application information 
	 * on the feeds of selected friends */
	Button shareButton;
	
	/** holds the {@link ArrayList} in which selected checkBoxs indexes are holded. */
	public ArrayList<Integer> checkedPositions= new ArrayList<Integer>();
	
	/* Dialog Window to provide user relevant messages which occurs 
	 * at some of the condition to terminate from current window of Activity */
	protected Dialog onCreateDialog(int id) {
		// Built for any dialog id. It cannot be cancelled, so the user must press ok, which closes
		// this activity.
		return new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.errorcontactingfb))
				.setCancelable(false).setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_friend_list);

		sharedPrefs =  getSharedPreferences("facebook", MODE_PRIVATE);
		shareButton = (Button) findViewById(R.id.Button01);
		// Stays disabled until onPostExecute has built friendsAdapter, so the click handler never
		// reads it as null.
		shareButton.setEnabled(false);
		mainLayout = findViewById(R.id.fb_friend_list_main);
		sharedPrefs = getSharedPreferences("facebook",MODE_PRIVATE);
		progressBarFB = (ProgressBar) findViewById(R.id.ProgressBar02);
		// "-1" marks that no token is stored. FBLogin writes the token under "facebook_token" in
		// the same "facebook" prefs file.
		accesscode = sharedPrefs.getString("facebook_token", "-1") ;

		//Check weather we have the accesscode stored in SharedPreference.xml
		if(accesscode.equalsIgnoreCase("-1"))
		{
			// The reply is handled in onActivityResult by resultCode only; the request code 1 is
			// not checked.
			Intent fbIntent = new Intent(this,FBLogin.class);
			startActivityForResult(fbIntent,1);
		}
		else
		{
			//Access Token  is present 
			new asynctaskFB().execute();
	}
		shareButton.setOnClickListener(new View.OnClickListener() 	{
			@Override
			public void onClick(View v)	{
				// Reads the selection from the adapter, not from this class's checkedPositions.
				if(friendsAdapter.getCheckedPositions().size()==0)
				{
					String selectfriends=getResources().getString(R.string.selectfriends);
					Toast.makeText(FBFriendList.this, selectfriends, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The thanks popup appears right away, before any post has finished.
					new sendUpdates().execute();
					ThanksPopUp thanksPopUp=new ThanksPopUp();
					thanksPopUp.showThanksPopup(FBFriendList.this);
				}
			}
		});
}

	/**
	 * Loads the friend list off the UI thread, then fills the list view.
	 */
	private class asynctaskFB extends AsyncTask<Void,Void,Void> {
		@Override
		protected void onPreExecute() {
			progressBarFB.setVisibility(View.VISIBLE);
		}


		@Override
		protected Void doInBackground(Void... unused) {
			friendlist = fbProvider.fbFriends(FBFriendList.this,mainLayout);
			return null;
		}

		protected void onProgressUpdate(Integer... unused) {

		}

		@Override
		protected void onPostExecute(Void result) {
			// Null or empty shows the "no friends" view. The share button stays disabled.
			if (friendlist == null || friendlist.isEmpty()) {
				findViewById(R.id.NoFrinds).setVisibility(View.VISIBLE);
				progressBarFB.setVisibility(View.GONE);
			}
			else
			{
				try{
					myListView = (ListView) findViewById(R.id.fbFriendList);
					myListView.getSelectedItem();
					friendsAdapter = new FriendsListAdapter(FBFriendList.this, friendlist);
					myListView.setAdapter(friendsAdapter);
					count = myListView.getAdapter().getCount();
					progressBarFB.setVisibility(View.GONE);
					// Enabled last, after the adapter exists.
					shareButton.setEnabled(true);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(findViewById(R.id.fb_friend_list_main)!=null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.fb_friend_list_main),this);
		}
		if(findViewById(R.id.fb_friend_row)!=null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.fb_friend_row),this);
		}
	}

	 /* (non-Javadoc)
		 * @see android.app.Activity#onStop()
		 */
		@Override
		protected void onStop() {
			super.onStop();
		}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 (RESULT_OK) is FBLogin's success with "aCode". 0 (RESULT_CANCELED, also returned on
		// back press) shows the error dialog. FBLogin's cancel code 1 falls to default and closes.
		switch(resultCode) {

		/* Facebook Credentials Exist */
		case -1:
			if (data != null) {
				//access code is stored in the shared prefs                                                   
				Bundle b = data.getExtras();
				// Posts use this token. FBLogin has already saved it to prefs.
				accesscode = b.getString("aCode");
				new asynctaskFB().execute();
			   }
			 break;
		case 0:
			/*APi ERROR 
			 * Access Code can not be retreived
			 * Finish the Activty*/
			showDialog(1);
			break;
		default:
			finish();
		}
	}
	
	/**
	 * Posts one feed entry to friendsId's feed, using the intent extra "shareText" as the message.
	 * Exceptions are printed and swallowed, so a failed post does not stop the loop in
	 * sendUpdates.
	 */
	public void updateStatus(Context con,String auth_token,String friendsId)
	{
		try 
		{
			Bundle bundle = new Bundle();
			bundle.putString("message",getIntent().getStringExtra("shareText"));
			bundle.putString("description",con.getString(R.string.fb_desc));
			bundle.putString("caption",con.getString(R.string.fb_caption));
			bundle.putString("access_token",auth_token);
			
			facebook.request(friendsId+"/feed", bundle,"POST");
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * The button's tag must be an Integer position. Checking adds it and unchecking removes
	 * matching entries.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			checkedPositions.add((Integer) buttonView.getTag());
		} else {
			for (int i = 0; i < checkedPositions.size(); i++) {
				if (checkedPositions.get(i) == buttonView.getTag()) {
					checkedPositions.remove(i);
				}
			}
		}	}
	
class sendUpdates extends AsyncTask<Void,Void,Void>{

	
	@Override
	protected void onPreExecute() {
	}

	
	@Override
	protected Void doInBackground(Void... unused) 
		{
			// Sends one request per selected friend, one after another on the background thread.
			// The adapter's list holds FriendBean objects.
			for(int i=0;i<friendsAdapter.getCheckedPositions().size();i++){
				FriendBean fBean=(FriendBean) friendsAdapter.getCheckedPositions().get(i);
				updateStatus(FBFriendList.this, accesscode,fBean.friendsId);
			}
			
		return null;
		}

		@Override
		protected void onProgressUpdate(Void... unused) {

		}

		@Override
		protected void onPostExecute(Void unused) {
		}
	}
	
}

package com.cs.scout.socialnetworking.uirenderer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.socialnetworking.activities.FBFriendList;
import com.cs.scout.socialnetworking.activities.FBLogin;
import com.cs.scout.socialnetworking.activities.TwitterLogin;
import com.cs.scout.socialnetworking.dataproviders.FBFriendListProvider;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.PopUpSettings;

import java.util.ArrayList;

//Class to share the content through sms, facebook, email, twitter

public class ShareDSDiscoveryApp {

	public static final String TAG = ShareDSDiscoveryApp.class.getName();
	private final String SMS_BODY = "sms_body";
	private static final String EMPTY_STRING = "";
	private static final String SHARE_TEXT = "shareText";
	/**
	 * This field is static, so every instance shares it. The twitter buttons set it to 1 for the
	 * direct option and to 2 for the login option, and setFlag writes the same shared value.
	 */
	private static int flag=0;
	private static final String SEND_TWEET = "sendTwitt";
	/**
	 * This is non-null only while getsharedPopupForBooksAndMusic is building the popup, and
	 * getsharedPopup reads it during that build.
	 */
	private static String shortTextForMusicAndBooks=null;

	//static flag is used for twitter share . Flag is set to 1 if share by using twitter is selected, 
	//2 , if share on twitter via twitter login is selected
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		ShareDSDiscoveryApp.flag = flag;
	}

	//method to add shared text to the android Sms application and perform sms share functionality
	public void throughSMS(Context context,String shareText) {
		// smsto: carries no number, so the user picks the recipient in the messaging app.
		Uri uri = Uri.parse("smsto:");
		Intent intentUrl = new Intent(Intent.ACTION_SENDTO, uri);
		String shareString=context.getResources().getString(R.string.SmsShareText) + shareText;
		intentUrl.putExtra(SMS_BODY, shareString);
		context.startActivity(intentUrl);
		new RecordDataProvider().recordActivityProvider(context, "CONTENT_SHARE_PRIME");
		FlurryManager.recordEvent(context, "CONTENT_SHARE_SMS");
	}

	//method to add shared text to the android Mail application and perform email share functionality
	public void throughEMail(Context context,String shareText) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		final String[] tos = new String[] { "" };
		final String[] ccs = new String[] { "" };
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		intent.putExtra(android.content.Intent.EXTRA_CC, ccs);
		// The caller is matched by its class name as a string. Book and album details send the
		// text without the header, so renaming either class quietly switches it to the headed
		// body.
		if("com.cs.scout.books.activities.BookDetails".equals(context.getClass().getName())||"com.cs.scout.albums.activities.AlbumsDetails".equals(context.getClass().getName()))
			intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
		else
		intent.putExtra(android.content.Intent.EXTRA_TEXT,context.getResources().getString(R.string.EmailShareTextbodyHeader) + shareText);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.EmailShareTextsubject));
		// The message/rfc822 type limits the chooser to email-capable apps.
		intent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(intent, "Choose Email Client"));
		new RecordDataProvider().recordActivityProvider(context, "CONTENT_SHARE_PRIME");
		FlurryManager.recordEvent(context, "CONTENT_SHARE_EMAIL");
	}

	//method to sharing contents on facebook
	public void throughFacebook(Context context,String shareText)
	{

		Intent intent = new Intent(context, FBFriendList.class);
		String shareString=context.getResources().getString(R.string.Facebookfriends)+shareText;
		intent.putExtra(SHARE_TEXT, shareString);
		context.startActivity(intent);
		new RecordDataProvider().recordActivityProvider(context, "CONTENT_SHARE_PRIME");
		FlurryManager.recordEvent(context, "CONTENT_SHARE_Facebook");
	
	}
	
	//method to post directly on the facebook wall, logging in first if no token is stored
		public void throughFacebookonWall(Context context,String comment,String shareText)
		{
			SharedPreferences sp = context.getSharedPreferences("facebook", Context.MODE_PRIVATE);
			// "-1" is the marker for no stored token, which sends the user to the login screen
			// first.
			String accesscode = sp.getString("facebook_token", "-1");

			if (accesscode.equalsIgnoreCase("-1")) 
			{
				// The context must be an Activity here, because it is cast to start the login
				// screen for a result with request code 1.
				Intent intent = new Intent(context, FBLogin.class);
				intent.putExtra("shareExtra",shareText);
				intent.putExtra("comment",comment);
				((Activity)context).startActivityForResult(intent, 1);
			}
			else
			{
				
				// The post runs off the UI thread. The share is recorded only after the post call
				// returns, in onPostExecute.
				new BackgroundFacebook(context, comment, shareText,accesscode).execute();
				
			}
		}
		
		private class BackgroundFacebook extends AsyncTask<Void, Void, Void>{
			
			private String comment;
			private Context context;
			private String shareText;
			private String accesscode;
			
			public BackgroundFacebook(Context context,String comment,String shareText,String accesscode){
				this.comment=comment;
				this.context=context;
				this.shareText=shareText;
				this.accesscode = accesscode;
			}
			
			@Override
			protected void onPreExecute() {		
				Toast.makeText(context, context.getResources().getString(R.string.sharing), Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// This runs on a background thread, so it must not touch views.
				new FBFriendListProvider().updateStatusonWall(context,accesscode,comment,shareText );
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				new RecordDataProvider().recordActivityProvider(context, "CONTENT_SHARE_PRIME");
				FlurryManager.recordEvent(context, "CONTENT_SHARE_Facebook");
				String msgposted = context.getResources().getString(R.string.msgposted);
				Toast.makeText(context, msgposted, Toast.LENGTH_SHORT).show();
			}
			
		}


	//method to share on twitter through the twitter login screen
	public void throughTwitter(Context context,String shareText)
	{
		Intent intent = new Intent(context, TwitterLogin.class);
		intent.putExtra(SHARE_TEXT, shareText);
		intent.putExtra("from_App", true);
		context.startActivity(intent);
		new RecordDataProvider().recordActivityProvider(context, "CONTENT_SHARE_PRIME");
		FlurryManager.recordEvent(context, "CONTENT_SHARE_Twitter");
	}

	//method to show share options to the user
	public static void getsharedPopup(final Activity context,final String shareText,final ArrayList<String[]> pinIt)
	{
		final Dialog dialog1 = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog1.setContentView(R.layout.dialog);	
		dialog1.setTitle("Share");
		RelativeLayout sms = (RelativeLayout) dialog1.findViewById(R.id.linear1);
		RelativeLayout fbConnect = (RelativeLayout) dialog1.findViewById(R.id.linear2);
		RelativeLayout twConnect = (RelativeLayout) dialog1.findViewById(R.id.linear3);
		RelativeLayout email = (RelativeLayout) dialog1.findViewById(R.id.linear4);
		RelativeLayout fblogin = (RelativeLayout) dialog1.findViewById(R.id.linear5);
		RelativeLayout twlogin = (RelativeLayout) dialog1.findViewById(R.id.linear6);

		// We can make use of these string params and then send them to desired tray in phone(SMS,Twitter,Facebook,Email)
	
		//if the shared text is longer than 120 characters, remove twitter and message options from the list
		// For books and music(shortTextForMusicAndBooks != null means user from books and music),allow user to share on twitter and message
		if((shareText!=null && shareText.length()>120) && shortTextForMusicAndBooks==null)
		{
			// A text over 120 characters hides both twitter options and SMS unless a short text
			// was given. For example, a 150-character text with no short text leaves only Facebook
			// and email. A null text keeps every option.
			twConnect.setVisibility(View.GONE);
			twlogin.setVisibility(View.GONE);
			sms.setVisibility(View.GONE); 
		}
		else
		{
			//set tag as short text for music and books so that the short text is sent in message and twitter
			twConnect.setTag(shortTextForMusicAndBooks);
			// On the normal path these tags are null, so the click handlers fall back to the full
			// shareText.
			twlogin.setTag(shortTextForMusicAndBooks);
			sms.setTag(shortTextForMusicAndBooks);
		}

		sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// if share button is clicked from home and details button and getTag is null
				if(v.getTag()==null)
				{
					// 160 characters is the length of a single SMS message. The short-text branch
					// below skips this length check.
					if(shareText!=null && shareText.length()>160)
						Toast.makeText(context, "Please select fewer apps.", Toast.LENGTH_LONG).show();
					else
					{
						ShareDSDiscoveryApp obj = new ShareDSDiscoveryApp();
						obj.throughSMS(context, shareText);
						dialog1.dismiss();
					}
				}
				else
				{
					//if user is from books or music, the short text is sent
					ShareDSDiscoveryApp obj = new ShareDSDiscoveryApp();
					obj.throughSMS(context, v.getTag().toString());
					dialog1.dismiss();
				}
			}
		});


		fbConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDSDiscoveryApp obj = new ShareDSDiscoveryApp();
				obj.throughFacebook(context, shareText);
				dialog1.dismiss();
			}
		});


		twConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before the twitter screen is started, marking the direct twitter
				// option.
				flag=1;
				// if share button is clicked from home and details button and getTag is null
				if(v.getTag()==null)
				{
					ShareDSDiscoveryApp obj = new ShareDSDiscoveryApp();
					obj.throughTwitter(context, shareText);
				}
				else
				{
					ShareDSDiscoveryApp obj = new ShareDSDiscoveryApp();
					obj.throughTwitter(context, v.getTag().toString());
				}
				dialog1.dismiss();
			}
		});


		email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDSDiscoveryApp obj = new ShareDSDiscoveryApp();
				obj.throughEMail(context, shareText);
				dialog1.dismiss();
			}
		});


		fblogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.cancel();
				final Dialog dialogView = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
				dialogView.setContentView(R.layout.fbshare_popup);
				final Button btnPost = (Button) dialogView.findViewById(R.id.btnPost);
				Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
				btnPost.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						EditText editText = (EditText) dialogView.findViewById(R.id.comment_edit);
						String comment = editText.getText().toString();
						// Only an empty comment is rejected. A comment of just spaces is still
						// posted.
						if(comment!=null && !comment.equalsIgnoreCase(EMPTY_STRING))
						{
							dialogView.dismiss();	
							ShareDSDiscoveryApp obj = new ShareDSDiscoveryApp();
							obj.throughFacebookonWall(context, comment, shareText);
							dialog1.dismiss();
						}
						else {
							final String entertext = context.getResources().getString(R.string.entertext);
							Toast.makeText(context, entertext,Toast.LENGTH_SHORT).show();
						}
					}
				});				

				btnCancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialogView.cancel();
					}
				});
				dialogView.show();
			}
		});

		twlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag value 2 marks the twitter-login option, set before the screen is
				// started.
				flag=2;
				Intent intent = new Intent(context, TwitterLogin.class);
				// This extra marks the login-and-tweet path; its value is the same as its key.
				intent.putExtra(SEND_TWEET,SEND_TWEET);
				// if share button is clicked from home and details button and getTag is null
				if(v.getTag()==null)
				{
					intent.putExtra(SHARE_TEXT, shareText);
				}
				else
				{
					intent.putExtra(SHARE_TEXT, v.getTag().toString());
				}
				intent.putExtra("from_App", true);
				context.startActivity(intent);
				dialog1.dismiss();
			}
		});

		// The background is dimmed before the dialog is shown.
		PopUpSettings.dimBackGround(dialog1);
		dialog1.show();
	}

	//similar to getsharedPopup above but uses the short text for message and twitter in case of musics and books
	public static void getsharedPopupForBooksAndMusic(final Activity context,final String shareText,final String shortText,final ArrayList<String[]> pinIt)
	{
		// The short text is set, the popup is built, and then the field is reset. This is enough
		// because getsharedPopup copies the value into view tags during the build and returns
		// without waiting for a click, so the handlers read the tags and never the cleared field.
		shortTextForMusicAndBooks = shortText;
		getsharedPopup( context,shareText,pinIt);
		shortTextForMusicAndBooks=null;
	}
}

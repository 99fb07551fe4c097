/*
 * Shows the details of one app pack picked from a list that arrives serialized in the starting
 * intent, together with its position. When the list has entries, AppPackDetailsUi fills the header
 * and the pack's associated apps go into a ListView sized to show every row. The like and dislike
 * buttons are restored from shared preferences keyed by profile ID plus pack title. A vote click
 * changes both button images at once and then sends the vote to the server on a liktit_At task,
 * which copies flag when it is built. The share button builds share text and pin-it details from
 * the associated apps, and a returned OK result posts a comment to the Facebook wall.
 */
package com.cs.scout.apppack.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.apppack.uirenderer.AppPackDetailsUi;
import com.cs.scout.apprecomm.adapter.AppRecomAdapter;
import com.cs.scout.apprecomm.dataproviders.AppRecomProvider;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;
import com.cs.scout.utilities.AppShareUtil;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;
import com.cs.scout.utilities.PopUpSettings;

import java.util.ArrayList;
import java.util.List;

public class AppPackDetails extends Activity{
	
	LinearLayout appPackLayout;
	ImageLoader imageLoader = null;
	private Button appShareButton;
	ScrollView appPackScroll;
	ProgressDialog pbarDialog;
	AppRecomProvider appRecomProvider = new AppRecomProvider();  
	private List<ApplicationBean> apRecomList;
	private AppRecomAdapter mAadapter;	
	private static final String LIST_DETAIL="list";
	private static final String EXTRA_POSITION="position";
	private List<AppPackBean> appPackList;
	/**
	 * The pack at the given position; set only when the list is non-empty, and read later by the
	 * share button's listener.
	 */
	private AppPackBean appPackTodisplay;
	private Button like,dislike;
	private Button priceButton;
	/**
	 * Login or non-login profile ID from the "shLogin" preferences; it stays null when neither
	 * flag is set, which makes the preference keys below "null" followed by the title.
	 */
	private String profileID = null;
	/**
	 * Vote chosen by the last click, "likeApp" or "dislikeApp"; each liktit_At copies it into vote
	 * when it is constructed.
	 */
	private String flag;
	private String appPackId;
	private String appPackTitle;
	private TextView noRecords;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_pack_details);
		appPackLayout = (LinearLayout) findViewById(R.id.header);
		appPackLayout.requestFocus();	
		appPackScroll=(ScrollView)findViewById(R.id.appPackScroll);
		imageLoader = ImageLoader.getIMAGELOADER(this);	
		noRecords=(TextView)findViewById(R.id.TextNoRecords);
		FlurryManager.recordEvent(AppPackDetails.this, FlurryManager.appPackDetails);
		View parent = findViewById(R.id.appPackDetailsMain); 
		// Both extras must be present, since getExtras() is dereferenced directly, and the
		// serialized value must be an ArrayList of AppPackBean or the cast fails; a missing
		// position reads as 0.
		appPackList =(ArrayList<AppPackBean>)getIntent().getExtras().getSerializable(LIST_DETAIL);
		 int position=getIntent().getExtras().getInt(EXTRA_POSITION);
		
		if(appPackList.isEmpty())
			{
			noRecords.setVisibility(View.VISIBLE);
			}
		else{
		 new AppPackDetailsUi().setUIparameters(parent,appPackList,position,this);
		
		 // position must lie inside the list or get throws; a list of 3 accepts 0 to 2.
		 appPackTodisplay = appPackList.get(position);
		 appPackTitle = appPackTodisplay.getDisplayName();
			
		 appPackId = appPackTodisplay.getAppPackId();
		 
		 if (appPackTodisplay.getAssociatedApps()!=null && appPackTodisplay.getAssociatedApps().size()>0){
			 mAadapter=new AppRecomAdapter(this,appPackTodisplay.getAssociatedApps());
				int numItems  = appPackTodisplay.getAssociatedApps().size();
				ListView appList = (ListView)findViewById(R.id.appList);
			// Each row is given 184 dp converted to pixels; with 3 apps on a screen of density 2.0
			// that is 368 px per row and 1104 px for the whole list.
			int value=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 184F, getResources().getDisplayMetrics());
				appList.setFocusable(false);
				// the list sits inside a scroll view, so it gets the full height of all its rows
				appList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, numItems*value ));
				appList.setAdapter(mAadapter);
				appList.setVisibility(View.VISIBLE);
		 }
		 
		 SharedPrefrences pref = new SharedPrefrences();

			// The logged-in profile wins; the non-logged-in profile is used only when LoggedIn is
			// false.
			if(pref.readBooleanPreferences(this, "shLogin", "LoggedIn", false) ){
				profileID = pref.readStringPreferences(this, "shLogin", "LoginProfileID", null);
				
			}else if(new SharedPrefrences().readBooleanPreferences(this, "shLogin", "NonLoggedIn", false)){
				profileID = new SharedPrefrences().readStringPreferences(this, "shLogin", "NonLoginProfileID", null);

			}
			
			like = (Button) findViewById(R.id.likebtn);
			dislike = (Button) findViewById(R.id.dislikebtn);
			
			// A stored like is the string "likeApp", in any case, in the "likeApp" preferences; it
			// lights the like button and disables it.
			String selectLike = pref.readStringPreferences(this, "likeApp", profileID+appPackTitle, null);
			if(selectLike!=null)
			if(selectLike.equalsIgnoreCase("likeApp"))
			{
				like.setBackgroundResource(R.drawable.likebuttonon);
				like.setClickable(false);
			}
			// Checked after the like, so when both are stored the like image falls back to the
			// plain thumb and the dislike shows as chosen, while the like button stays
			// unclickable.
			String selectDislike = pref.readStringPreferences(this, "disLikeApp", profileID+appPackTitle, null);
			if(selectDislike!=null)
			if(selectDislike.equalsIgnoreCase("dislikeApp") ){
				like.setBackgroundResource(R.drawable.thumbup);
				dislike.setBackgroundResource(R.drawable.dislikebuttonon);
				dislike.setClickable(false);
				}
			
			like.setOnClickListener(new View.OnClickListener() {
				 
	            public void onClick(View v) {
	            	// liktit_At takes flag when the task is created, so flag is set first.
	            	flag = "likeApp";
	            	
	            	// Images change before the server call and do not depend on its outcome, since
	            	// the task reports nothing back.
	            	like.setBackgroundResource(R.drawable.likebuttonon);
	            	dislike.setBackgroundResource(R.drawable.thumbdown);
	            					            	
	    			new liktit_At().execute();

	            }
	        });
			
			dislike.setOnClickListener(new View.OnClickListener() {
				 
	            public void onClick(View v) {	            
	            	flag = "dislikeApp";
	            	dislike.setBackgroundResource(R.drawable.dislikebuttonon);
	            	like.setBackgroundResource(R.drawable.thumbup);
	            	
	            	new liktit_At().execute();
	            			            	
	            }
	        });
			
			appShareButton = (Button) findViewById(R.id.PackDetails_Share);
			appShareButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Both share values come from the same associated app list, and the pin-it
					// details also carry profileID, which may be null.
					String shareText = new AppShareUtil().getShareTextForAppList(appPackTodisplay.getAssociatedApps());
					ArrayList<String[]> pinIt = new AppShareUtil().getPinItDetailsAppList(appPackTodisplay.getAssociatedApps(), profileID);
					ShareDSDiscoveryApp.getsharedPopup(AppPackDetails.this, shareText, pinIt);
				}
			});
		}
		FlurryManager.recordEvent(AppPackDetails.this, FlurryManager.appPackDetails);
		
		}
	
	/*
	 * AsyncTask to record the like or dislike of the app pack on the server
	 */
	private class liktit_At extends AsyncTask<Void, Void, Void>{
	    	
			RecordDataProvider recordProvider=new RecordDataProvider();
			/**
			 * Fixed at construction, so a later click that changes flag does not alter a task
			 * already created.
			 */
			private final String vote = flag;
			
	    	@Override
			protected void onPreExecute() {
			   	
			}
	        
	    	@Override
			protected Void doInBackground(Void... voids) {
	    		
	    		// Runs off the main thread and sends the vote string unchanged, with the pack ID
	    		// and title read from the activity's fields.
	    		recordProvider.likeAppProvider(AppPackDetails.this,vote, appPackId, appPackTitle);
	            return null;     	      	
			}

			protected void onProgressUpdate(Integer... progress) {
				
			}

			@Override
			protected void onPostExecute(Void result) {
				
			}
		}
		
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the drawables of the main layout once, when the screen is destroyed.
		if(findViewById(R.id.appPackDetailsMain)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.appPackDetailsMain),this);	
		// Children are removed after their drawables are released, so the layout drops its
		// references to them.
		if (findViewById(R.id.appPackDetailsMain) instanceof ViewGroup)
			((ViewGroup)findViewById(R.id.appPackDetailsMain)).removeAllViews();
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if(data != null) 
			new ShareDSDiscoveryApp().throughFacebookonWall(this, data.getStringExtra("comment"), data.getStringExtra("shareExtra"));
		}
		
		else if (resultCode == Activity.RESULT_CANCELED) {
			new AppRecomondationExceptionHandler().showAlertDialog(this, "Error contacting Facebook");
		}
	}
	
	public void homeClick(View v)
	{    	
		Intent i = new Intent(this,CSAppTabActivity.class);
		// When CSAppTabActivity is already in the task, CLEAR_TOP closes the activities above it,
		// this one included, instead of stacking a new copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	public void imageClick(View v)
	{    	
		Intent i = new Intent(this,SearchCategory.class);		
		startActivity(i);
	}
	
	public void errorPopup(final Context context,String message){
		// Shows message in a translucent, title-less dialog with a dimmed background; the OK
		// button dismisses it.
		final Dialog dialogError = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialogError.setContentView(R.layout.error_popup);
		Button btnOk=(Button)dialogError.findViewById(R.id.btnOk);
		TextView txtError=(TextView)dialogError.findViewById(R.id.errorText);
		txtError.setText(message);
		PopUpSettings.dimBackGround(dialogError);
		dialogError.show();
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogError.dismiss();
				
			}
		});
		
	}
}

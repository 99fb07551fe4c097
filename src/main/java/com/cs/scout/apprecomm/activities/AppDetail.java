/*
 * Shows one application from a list, with controls to like or dislike it, rate it from one to five
 * stars, share it, open its market page, and open its editor review or its user reviews. onCreate
 * takes the list and index from the launching intent, falling back to a list saved in shared
 * preferences, and then wires the buttons. Background tasks send votes, ratings and editor lookups
 * off the main thread, and share the pbarDialog field, which onDestroy dismisses if it is still
 * showing. The vote and rating tasks read the activity fields flag, appId, appTitle, packageName
 * and rateValue, so those must be set before a task runs.
 */
package com.cs.scout.apprecomm.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.apprecomm.dataproviders.AppRecomProvider;
import com.cs.scout.apprecomm.uirenderer.AppDetailUI;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.cseditor.activities.CSEditorDetails;
import com.cs.scout.cseditor.dataproviders.CsEditorDetailsDataProvider;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.RatingDataProvider;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;
import com.cs.scout.utilities.AppShareUtil;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;
import com.cs.scout.utilities.ObjectSerializer;
import com.cs.scout.utilities.PopUpSettings;

import java.util.ArrayList;
import java.util.List;

public class AppDetail extends Activity implements OnClickListener{

	private ApplicationBean appBean;
	private List<ApplicationBean> appBeanList;
	/**
	 * LIST_DETAIL and APP_LIST hold the same key, so the list this activity puts into the intent
	 * when it relaunches itself is read back here in onCreate. ReviewsActivity reads its single
	 * bean under the same key.
	 */
	private static final String LIST_DETAIL = "list";
    private static final String APP_LIST= "list";
    private static final String LOG_CLASS = "AppDetail";
	private static final String EXTRA_POSITION = "position";
	private static final String PACK_NAME = "packName";
	ImageLoader imageLoader=null;
	private String comment=""; 
	/**
	 * onCreate replaces this with the shown app's package name, and rating_AT sends that value
	 * with the rating.
	 */
	private String packageName = "com.vopdofp";
	AppRecomProvider appRecomProvider = new AppRecomProvider();
	private List<ApplicationBean> apRecomList;
	private Button priceBtn,like,dislike,rateThis;
	private View mainLayout;
	public ProgressBar progressBar;
	Button conButton,canButton;
	/**
	 * Star count as a string, written by the rating bar listener and reset to null each time the
	 * rating popup opens. Null means no star was chosen and blocks submitting.
	 */
	private String rateValue;
	private String appId;
	/**
	 * flag is the vote kind, "likeApp" or "dislikeApp", and is set by the like and dislike
	 * handlers just before a vote task is created.
	 */
	private String appTitle,flag;
	/**
	 * Progress dialog shared by csEditorsDetails_AT and rating_AT. Each task creates its own
	 * dialog here and dismisses it when it finishes.
	 */
	ProgressDialog pbarDialog;
	private Button shareButton;
	private CSEditorDetailsBean csEdiDetailBean = null;
	private Button appShareButton;
	/**
	 * Stays null when neither a logged-in nor a non-logged-in profile ID is stored. It prefixes
	 * the preference keys that hold votes, so a null ID gives the key "null" followed by the
	 * title.
	 */
	private String profileID=null;
	
	/* 
	 * Setting up the UI component values.
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		try {
			super.onCreate(savedInstanceState);	
			setContentView(R.layout.appdetails);	
			imageLoader=ImageLoader.getIMAGELOADER(this);
			mainLayout = findViewById(R.id.appdetails_layout);
			// If the extra is not an ArrayList, this cast throws and the catch below finishes the
			// activity.
			appBeanList = (ArrayList<ApplicationBean>)getIntent().getSerializableExtra(LIST_DETAIL);	
			
			if(appBeanList==null || appBeanList.size()==0)
			{
				ArrayList<ApplicationBean> arrayList = new ArrayList<ApplicationBean>();
				// Falls back to the list saved under "AppDetails" in the "StarUser" preferences,
				// with a serialized empty list passed as the fallback value.
				String appList = new SharedPrefrences().readStringPreferences(this,"StarUser", "AppDetails", ObjectSerializer.serialize(arrayList));
		    	
		    	ArrayList<ApplicationBean> arrayListTemp = (ArrayList<ApplicationBean>) ObjectSerializer.deserialize(appList);
		    	appBeanList = arrayListTemp;	    	
			}
			// The index defaults to 0. An index past the end of the list makes get throw, and the
			// catch closes the screen.
			int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
			appBean = appBeanList.get(position);
			appTitle = appBean.getDisplayName();
			AppDetailUI appDtlUI = new AppDetailUI(mainLayout);
			appId = appBean.getId();
			//Set the UI for Application Details
			appDtlUI.setUIparameters(appBeanList,position,AppDetail.this);
			progressBar=(ProgressBar)findViewById(R.id.ProgressScreenshots);
			
			//recording the Flurry Events
			FlurryManager.recordEvent(this,FlurryManager.appDetails);
			//fetching the packagename
			packageName = appBean.getPackageName();
			//fetching the rating button
			rateThis = (Button)findViewById(R.id.RateThis);
			
			SharedPrefrences pref = new SharedPrefrences();
			
			// A logged-in profile ID takes precedence over a non-logged-in one.
			if(pref.readBooleanPreferences(this,"shLogin","LoggedIn",false))
			{
				profileID = pref.readStringPreferences(this,"shLogin","LoginProfileID",null);
			}
			else if(new SharedPrefrences().readBooleanPreferences(this,"shLogin", "NonLoggedIn", false))
			{
				profileID = new SharedPrefrences().readStringPreferences(this,"shLogin", "NonLoginProfileID",null);
			}
			
			like = (Button)findViewById(R.id.likebtn);
			dislike = (Button)findViewById(R.id.dislikebtn);
			
			// Votes are looked up per profile and app title. The key is profileID followed by
			// appTitle, in the "likeApp" file for likes and the "disLikeApp" file for dislikes. A
			// stored like turns the like button on and stops further like clicks.
			String selectLike = pref.readStringPreferences(this,"likeApp", profileID+appTitle,null);
			if(selectLike!=null){
				if(selectLike.equalsIgnoreCase("likeApp")){
					like.setBackgroundResource(R.drawable.likebuttonon);
					like.setClickable(false);
				}
			}
			// A stored dislike turns the dislike button on, shows the like button in its plain
			// image and stops further dislike clicks. It is checked after the like, so its like
			// image wins if both votes are stored.
			String selectDislike = pref.readStringPreferences(this,"disLikeApp",profileID+appTitle,null);
			if(selectDislike!=null){
				if(selectDislike.equalsIgnoreCase("dislikeApp")){
					like.setBackgroundResource(R.drawable.thumbup);
					dislike.setBackgroundResource(R.drawable.dislikebuttonon);
					dislike.setClickable(false);
				}
			}
		} catch (Exception e) {
		e.printStackTrace();
		// The screen could not be set up (no app to show, say), so it closes rather than run on
		// with missing views.
		finish();
		return;
		}
		// Clicking like shows like as on and dislike as off at once, then sends the vote in the
		// background.
		like.setOnClickListener(new View.OnClickListener() {					
			@Override						
			public void onClick(View v) {
				// liktit_At takes flag when it is created and reads appId and appTitle from the
				// activity fields. The flag must therefore be set first.
				flag ="likeApp";
				like.setBackgroundResource(R.drawable.likebuttonon);
				dislike.setBackgroundResource(R.drawable.thumbdown);
				new liktit_At().execute();
			}
		});
		dislike.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			flag ="dislikeApp";
			dislike.setBackgroundResource(R.drawable.dislikebuttonon);
			like.setBackgroundResource(R.drawable.thumbup);
			new liktit_At().execute();
		}
	});
		// Opens the star-rating popup.
		rateThis.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View view) 
			{
				getsharedPopup(AppDetail.this);
				
			}
		});
		priceBtn=(Button)findViewById(R.id.pricebtn);
		// The price text is shown on the button that opens the market page.
		priceBtn.setText(appBean.getPrice());
		
		// This button and the share button below build the same share text and pin details for
		// this app and open the same share popup.
		appShareButton = (Button)findViewById(R.id.AppDetails_Share);
		appShareButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String msgContent = new AppShareUtil().getShareTextForSingleApp(appBean);
				ArrayList<String[]> param = new AppShareUtil().getPinItDetailsForSingleApp(appBean,profileID);
				
				ShareDSDiscoveryApp.getsharedPopup(AppDetail.this, msgContent,param);
			}
		});
		
		shareButton = (Button)findViewById(R.id.sharebtn);
		shareButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String msgContent = new AppShareUtil().getShareTextForSingleApp(appBean);
				ArrayList<String[]> param = new AppShareUtil().getPinItDetailsForSingleApp(appBean,profileID);
				
				ShareDSDiscoveryApp.getsharedPopup(AppDetail.this, msgContent,param);
			}
		});
		priceBtn.setOnClickListener(new View.OnClickListener() {					
			@Override						
			public void onClick(View v) {
				// Nothing happens when the app has no market URL. Otherwise the URL opens in any
				// activity that handles ACTION_VIEW, and a download is recorded for free and paid
				// apps alike.
				String url=appBean.getMarketUrl();
				if(url!=null)
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					if(appBean.getPrice().equalsIgnoreCase("Free")){
						new RecordDataProvider().recordActivityProvider(AppDetail.this, "MOBILE_APP_DOWNLOAD");
					}
					else{
						new RecordDataProvider().recordActivityProvider(AppDetail.this, "MOBILE_APP_DOWNLOAD");
					}
				}
			}
		});
		FlurryManager.recordEvent(this,FlurryManager.appDetails);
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

	/* 
	 * App screenshot is not clickable.
	 * */
	public void imageClick(View view){
	}
	
	/* 
	 * On returning from Facebook the following method is called,
	 * and handles the return call from the Facebook
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
		// A successful result that carries data posts its "comment" and "shareExtra" extras to the
		// Facebook wall. A cancelled result shows an error alert, and other result codes are
		// ignored.
		if(resultCode==RESULT_OK)//on ok
		{
			if(data!=null)
			{
				ShareDSDiscoveryApp discoveryApp=new ShareDSDiscoveryApp();
				discoveryApp.throughFacebookonWall(this,data.getStringExtra("comment"),data.getStringExtra("shareExtra"));
			}
		}
		else if(resultCode==RESULT_CANCELED)//on back
		{
			new AppRecomondationExceptionHandler().showAlertDialog(AppDetail.this,"Error contacting Facebook");
		}
	}
	@Override
	public void onClick(View v) {
		// Clicked views are told apart by their tag. "reviewClick" loads the editor's details,
		// "appReview" opens the user reviews, and any other tag opens this screen again for the
		// app whose list index equals the clicked view's id.
		if(v.getTag().toString().equals("reviewClick"))
		{
			new csEditorsDetails_AT().execute();			
		}
		else if(v.getTag().toString().equals("appReview"))
		{
			Intent intent = new Intent(AppDetail.this,ReviewsActivity.class);
			intent.putExtra(LIST_DETAIL, appBean);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(AppDetail.this,AppDetail.class);
			// The whole list goes along so that the new screen can still move between apps.
			intent.putExtra(APP_LIST,(ArrayList<ApplicationBean>)appBeanList);		
			intent.putExtra(EXTRA_POSITION, v.getId());
			// Clears any activities that sit above an existing AppDetail in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}		
	}
	public void getsharedPopup(final Activity context)
	{
		// Clearing the value means a rating from an earlier popup cannot be submitted without a
		// new choice.
		rateValue=null;
		final Dialog dialog1=new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialog1.setContentView(R.layout.rating_bar);
		
		TextView header=(TextView)dialog1.findViewById(R.id.header);
		header.setText(getResources().getString(R.string.Rating_header));
		
		conButton=(Button)dialog1.findViewById(R.id.confirm);	
		canButton=(Button)dialog1.findViewById(R.id.cancel);	
		
		RatingBar ratingBar = (RatingBar)dialog1.findViewById(R.id.ratingBar);
		ratingBar.setNumStars(5);
		// Five stars with whole steps give ratings 1 to 5. For example, 3.0f is cast to 3 and
		// stored as "3".
		ratingBar.setStepSize(1.0f);
		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int value = (int)rating;
				rateValue = String.valueOf(value);
			}
		});
		
		conButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
				RatingDataProvider ratingDataProvider = new RatingDataProvider();
				// Confirming with no star chosen shows an error and leaves the popup open.
				// Otherwise the rating is sent and the popup closes.
				if(rateValue==null)
				{
					ratingDataProvider.errorPopup(context,getResources().getString(R.string.NoRatingSet));
				}
				else
				{
					new rating_AT().execute();
					dialog1.dismiss();
				}
			}
		});	
		
		canButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
				dialog1.dismiss();
			}
		});
		
		PopUpSettings.dimBackGround(dialog1);	
		dialog1.show();
	}
	
	//popup for showing success or error of submitting rating
	public void errorPopup(final Context context,String msg)
	{  
		 final Dialog dialogError=new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		 dialogError.setContentView(R.layout.error_popup);
		 
		 Button btnOk = (Button)dialogError.findViewById(R.id.btnOk);
		 TextView txtError = (TextView)dialogError.findViewById(R.id.errorText);
		 txtError.setText(msg);
	
		 PopUpSettings.dimBackGround(dialogError);
		 dialogError.show();	
		 btnOk.setOnClickListener(new OnClickListener() {
		 
			public void onClick(View view) {
				dialogError.dismiss();
			}
		});
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// A task may still be showing its progress dialog when the activity goes, so it is
		// dismissed here.
		if(pbarDialog!=null && pbarDialog.isShowing())
		{
			pbarDialog.dismiss();
		}
		if(findViewById(R.id.appdetails_layout)!=null)
		{
			// Drawables are unbound and the root's children removed so the view tree can be
			// released.
			GeneralUtilities.unbindDrawables(findViewById(R.id.appdetails_layout),AppDetail.this);
		}
		if(findViewById(R.id.appdetails_layout) instanceof ViewGroup)
		{
			((ViewGroup)findViewById(R.id.appdetails_layout)).removeAllViews();
		}
	}	
	@Override
	public boolean onSearchRequested() 
	{
		Intent intent = new Intent(AppDetail.this,SearchCategory.class);
		startActivity(intent);
		// Opens the search screen instead of the system search dialog. Returning false reports
		// that no search was started here.
		return false;
	}
	
	/**
	 * Fetches the details of the editor who wrote this app's review and opens them in
	 * CSEditorDetails. A null result leaves the user on this screen.
	 */
	private class csEditorsDetails_AT extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected void onPreExecute() 
		{ 
			pbarDialog = new ProgressDialog(AppDetail.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
			// A placeholder, replaced by whatever the provider returns in doInBackground.
			csEdiDetailBean = new CSEditorDetailsBean();
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			csEdiDetailBean = new CsEditorDetailsDataProvider().csEditorDetailsProvider(AppDetail.this,appBean.getCsReviewBean().getEditorId());
			return null;
		}
		protected void onProgressUpdate(Integer... progress) 
		{
		}
		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				pbarDialog.dismiss();
				if(csEdiDetailBean!=null)
				{
					Intent intent=new Intent(AppDetail.this,CSEditorDetails.class);
					intent.putExtra("csEditorDetails",csEdiDetailBean);
					startActivity(intent);
				}																							
			}	
			catch (Exception e)
			{e.printStackTrace();}
		}
	}
	/**
	 * Sends the like or dislike in the background and reports no result back to the screen.
	 */
	private class liktit_At extends AsyncTask<Void, Void, Void> {
		RecordDataProvider recordProvider = new RecordDataProvider();
		private final String vote = flag;
		@Override
		protected void onPreExecute() {}

		@Override protected Void doInBackground(Void... params) {
			recordProvider.likeAppProvider(AppDetail.this,vote,appId,appTitle);
			return null;
		}
		protected void onProgressUpdate(Integer... progress) {}
	
		@Override
		protected void onPostExecute(Void result) {}
	}
	/**
	 * Sends the chosen rating for packageName. A success popup appears only when the provider's
	 * flag reads 200, and other outcomes show nothing here.
	 */
	private class rating_AT extends AsyncTask<Void,Void,Void>
	{
		RatingDataProvider ratingDataProvider = new RatingDataProvider();
		@Override
		protected void onPreExecute() 
		{
			pbarDialog = new ProgressDialog(AppDetail.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			ratingDataProvider.userRating(AppDetail.this, packageName, rateValue);
			return null;
		}
		protected void onProgressUpdate(Integer... progress) {}

		@Override
		protected void onPostExecute(Void result)
		{
			try 
			{
				pbarDialog.dismiss();
				if(ratingDataProvider.getFlag()==200)
				{
					ratingDataProvider.errorPopup(AppDetail.this,getResources().getString(R.string.ratingSuccess));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}

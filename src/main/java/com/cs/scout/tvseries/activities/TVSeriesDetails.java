/*
 * Shows one TV series passed in the launching intent under "tvSeriesDetail": its title, cast,
 * artwork, a star rating, and like, dislike, details and share buttons. onCreate fills the views,
 * picks the profile ID from shared preferences and restores any earlier vote saved under that
 * profile ID plus the title. A like or dislike click locks both vote buttons, saves the vote
 * locally and sends it in a RecordEvent background task. The details button runs
 * loadAmazonDownload, which resolves and caches a store URL in amazURL and opens it. The share
 * handler reads that same cached field, so shared text carries a link only once the details button
 * has resolved one.
 */
package com.cs.scout.tvseries.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.dataproviders.AmazonUrl;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.movies.dataproviders.MoviesProvider;
import com.cs.scout.tvseries.dataproviders.TVSeriesProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;
import com.cs.scout.utilities.AmazonUtil;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TVSeriesDetails extends Activity implements View.OnClickListener{
	
	private Typeface gRnMedium,gRnBook ;
	private TextView mTvSeriesName, mArtistName, mTvSeriesDescription;
	/**
	 * Deserialized from the intent extras in onCreate; the launching intent must carry extras,
	 * since getExtras() is dereferenced directly.
	 */
	private RoviTVSeriesBean mTvSeriesDetailBean;
	private ImageView mTvSeriesPic;
	private ImageLoader imageLoader;
	private Button likeButton;
	private Button disLikeButton;
	private SharedPrefrences pref=new SharedPrefrences();
	/**
	 * Stays null when neither the LoggedIn nor the NonLoggedIn flag is set in the "shLogin"
	 * preferences.
	 */
	private  String profileID;
	/**
	 * Set by onClick to "like" or "dislike" before RecordEvent runs; RecordEvent reads it to pick
	 * the preference file and to send the server request.
	 */
	private String tvSeriesTitle,likeOrDislike;
	/**
	 * Store link cached by loadAmazonDownload; null until a lookup succeeds, and once it is
	 * non-null later lookups are skipped.
	 */
	private String amazURL;
	private Button detailsButton;
	/**
	 * Title, cast and image URL attached as the share button's tag and read back by its click
	 * handler.
	 */
	private HashMap<String, String> sNetworkDetMap;
	private Button shareButton;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
	
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.movie_details);
	  RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar_movie);
	  TextView ratingText = (TextView)findViewById(R.id.rating_txt_movie);
	  imageLoader = ImageLoader.getIMAGELOADER(this);
	  mTvSeriesDetailBean = (RoviTVSeriesBean) getIntent().getExtras().getSerializable("tvSeriesDetail");
	  gRnMedium = Typeface.createFromAsset(getAssets(), "gothamrndmedium.ttf");
	  gRnBook = Typeface.createFromAsset(getAssets(),"gothamnarrowbook.ttf"); 
	  mTvSeriesName = (TextView) findViewById(R.id.movie_details_header);
	  mArtistName = (TextView) findViewById(R.id.artist_name_movie);
	  mTvSeriesDescription = (TextView) findViewById(R.id.description_text_movie);
	  mTvSeriesPic = (ImageView) findViewById(R.id.movie_details_icon);
	  mTvSeriesName.setTypeface(gRnMedium);
	  mArtistName.setTypeface(gRnBook);
	  mTvSeriesName.setText(mTvSeriesDetailBean.getTvTitle());
	  mArtistName.setText(mTvSeriesDetailBean.getCast());
	  // Without an image URL a bundled drawable is shown; otherwise the URL is set as the view tag
	  // before the shared ImageLoader is asked to fill the view.
	  if(mTvSeriesDetailBean.getImageUrl() == null){
	    mTvSeriesPic.setImageResource(R.drawable.ratinglargestarfull);
	  }
	  else {
	    mTvSeriesPic.setTag(mTvSeriesDetailBean.getImageUrl());
	    imageLoader.displayImage(mTvSeriesDetailBean.getImageUrl(), this, mTvSeriesPic);
	  }
	 likeButton=(Button) findViewById(R.id.movie_det_likebtn);
	 disLikeButton=(Button) findViewById(R.id.movie_det_dislikebtn);
	 detailsButton=(Button) findViewById(R.id.movie_details_btn);
	 likeButton.setOnClickListener(this);
	 disLikeButton.setOnClickListener(this);
	 detailsButton.setOnClickListener(this);
	 // The logged-in profile takes precedence; the non-logged-in profile ID is read only when the
	 // LoggedIn flag is false.
	 if(pref.readBooleanPreferences(this, "shLogin", "LoggedIn", false)){
		 profileID=pref.readStringPreferences(this,"shLogin", "LoginProfileID", null);
	 }
	 else if(new SharedPrefrences().readBooleanPreferences(this, "shLogin", "NonLoggedIn", false)){
		 profileID=new SharedPrefrences().readStringPreferences(this,"shLogin", "NonLoginProfileID", null);
	 }
	 amazURL=null;
	 sNetworkDetMap=new HashMap<String, String>();
	 sNetworkDetMap.put("tvTitle", mTvSeriesDetailBean.getTvTitle());
	 sNetworkDetMap.put("tvArtist", mTvSeriesDetailBean.getCast());
	 sNetworkDetMap.put("tvImage", mTvSeriesDetailBean.getImageUrl());  
	 shareButton =(Button)findViewById(R.id.movie_share_btn);
	 shareButton.setTag(sNetworkDetMap);	
	 shareButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ArrayList<String[]> pinIt=new ArrayList<String[]>();
			HashMap<String, String> detMap=(HashMap<String, String>) arg0.getTag();
			// The long text ends with the store link when amazURL is already resolved, and with an
			// empty string after the newline otherwise.
			String shareText="SCOUT from C Spire gives me personalized tvseries recommendations like this. "+detMap.get("tvTitle")+"\n"+(amazURL==null?"":amazURL);
			String shortText="SCOUT from C Spire gives me personalized tvseries recommendations like this. "+detMap.get("tvTitle")+" By "+detMap.get("tvArtist");
			String[] array={profileID,detMap.get("tvTitle"),amazURL, detMap.get("tvImage"), "tvSeries"};
			pinIt.add(array);
			// The fixed prefix is 77 characters, leaving 43 for title, " By " and cast: title
			// "Lost" with cast "A, B" gives 89 characters and goes to the popup that takes both
			// texts.
			if(shortText.length()<=120)
				ShareDSDiscoveryApp.getsharedPopupForBooksAndMusic(TVSeriesDetails.this, shareText, shortText, pinIt);
			else
				ShareDSDiscoveryApp.getsharedPopup(TVSeriesDetails.this, shareText, pinIt);
		}
	 });	
	  // The rating string is parsed as an integer and halved with integer division, so "7" gives 3
	  // stars; a non-numeric string makes parseInt throw and onCreate fail.
	  int rating=0;
	  if(mTvSeriesDetailBean.getRating()!=null){
		  rating=Integer.parseInt(mTvSeriesDetailBean.getRating())/2;
			if(ratingBar != null){
				ratingBar.setNumStars(5);
				ratingBar.setRating(rating);
			}			
			if(ratingText != null)			
				ratingText.setText(rating+" Ratings");		  
	  }
	  tvSeriesTitle=mTvSeriesDetailBean.getTvTitle();
	  // Votes are keyed by profile ID concatenated with the title, in separate "likeTV" and
	  // "disLikeTV" preference files written by RecordEvent.
	  String selectLike=pref.readStringPreferences(this, "likeTV", profileID+tvSeriesTitle, null);
	  if(selectLike!=null && selectLike.equalsIgnoreCase("like")){
			likeButton.setBackgroundResource(R.drawable.likebuttonon);
			likeButton.setClickable(false);
	  }
	  String selectDislike=pref.readStringPreferences(this, "disLikeTV", profileID+tvSeriesTitle, null);
	  // A stored dislike lights and locks the dislike button and shows the like button in its
	  // plain thumb-up state.
	  if(selectDislike!=null && selectDislike.equalsIgnoreCase("dislike")){
		    likeButton.setBackgroundResource(R.drawable.thumbup);
			disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
		    disLikeButton.setClickable(false);
	  }
		  //Flurry Implementation..
	  if(getIntent().getExtras().containsKey("homeTVSeriesDetails")){
		  // Only launches carrying the "homeTVSeriesDetails" extra are logged as home details;
		  // every other caller is logged under the movie-details analytics event.
		  FlurryManager.recordEvent(this, FlurryManager.homeTvseriesDetails);
	  } else{
		  FlurryManager.recordEvent(this, FlurryManager.movieDetails);
	  }
 }
	
	/**
	 * Called when a activity is no longer visible.
	 */
	@Override
	protected void onPause() {

		super.onPause();
	}	
	/**
	 * Called when activity is stopped.
	 */
	
	@Override
	protected void onStop() {
		
		super.onStop();

	}	
	/**
	 * Called when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
	 
		super.onDestroy();

		// Runs after super.onDestroy: drawables are unbound from the root layout, then its
		// children are removed so the views drop their image references.
		if (findViewById(R.id.movie_details_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.movie_details_main), TVSeriesDetails.this);
		}
		// remove all the views of the main layout
		if (findViewById(R.id.movie_details_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.movie_details_main)).removeAllViews();
		}
	
	}

	/**
	 * Either vote makes both vote buttons unclickable, so one vote is sent per screen visit; the
	 * details button can be pressed repeatedly and reuses a cached URL.
	 */
	public void onClick(View event) {
		if(event.getId()==R.id.movie_det_likebtn){
			event.setBackgroundResource(R.drawable.likebuttonon);
			likeOrDislike="like";
			event.setClickable(false);
			if(findViewById(R.id.movie_det_dislikebtn)!=null){
				findViewById(R.id.movie_det_dislikebtn).setBackgroundResource(R.drawable.thumbdown);
				findViewById(R.id.movie_det_dislikebtn).setClickable(false );
			}
			new RecordEvent().execute();			
		}
		else if(event.getId()==R.id.movie_det_dislikebtn){
			event.setBackgroundResource(R.drawable.dislikebuttonon);
			likeOrDislike="dislike";
			event.setClickable(false);
			if(findViewById(R.id.movie_det_likebtn)!=null){
				findViewById(R.id.movie_det_likebtn).setBackgroundResource(R.drawable.thumbup);
				findViewById(R.id.movie_det_likebtn).setClickable(false);
			}
			new RecordEvent().execute();
		}
		else if(event.getId()==R.id.movie_details_btn){
			// The task searches by title and cast; display=true makes it open the result or show
			// an error.
			new loadAmazonDownload(null, mTvSeriesDetailBean.getTvTitle(),
					mTvSeriesDetailBean.getCast(),true).execute();
		}
	}

	/**
	 * Writes the vote to preferences on the UI thread first, then sends it to the server, so the
	 * local record is kept whatever the request returns.
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void>{
		private int responseCode;
		private ProgressDialog pbarDialog;	
		@Override
		protected void onPreExecute() {
			pref.writeStringPreferences(TVSeriesDetails.this, "like".equals(likeOrDislike) ? "likeTV" : "disLikeTV", profileID+tvSeriesTitle, likeOrDislike);
			pbarDialog = new ProgressDialog(TVSeriesDetails.this);
		}
	
		@Override
		protected Void doInBackground(Void... params) {	
			MoviesProvider moviesProvider=new MoviesProvider();
			if(tvSeriesTitle!=null)
				responseCode=new TVSeriesProvider().likeTVSeries(TVSeriesDetails.this, mTvSeriesDetailBean.getTvId(), likeOrDislike, tvSeriesTitle);
			return null;
		}
	
		protected void onProgressUpdate(Integer... values) {
		}
	
		@Override
		protected void onPostExecute(Void result) {
			if(responseCode==200){
				pbarDialog.dismiss();
			}
		}			
	}
	
	/**
	 * Builds keyword, artist and "loadMovie" action inputs for AmazonUrl, signs them and resolves
	 * a store URL through AmazonUtil off the UI thread.
	 */
	private class loadAmazonDownload extends AsyncTask<Void, Void, Void> {
		Map<String,String> map = new HashMap<String, String>();
		private boolean display;
		private String keyWords;
		private String artists;
		public loadAmazonDownload(ArrayList<String> upcIds,String keyWords,String arists, boolean dsply) {
			this.keyWords = keyWords;
			this.artists = arists;
			display=dsply;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... progress) {
			
			// A URL found by an earlier run is reused without another lookup.
			if (amazURL == null) {
				HashMap<String, String> inputDetMap = new HashMap<String, String>();
				inputDetMap.put("keyWords", keyWords);
				inputDetMap.put("artists", artists);
				inputDetMap.put("action", "loadMovie");
				AmazonUrl amazurl = new AmazonUrl(inputDetMap);
				amazURL = new AmazonUtil().amazonURLProvider(TVSeriesDetails.this, amazurl.signMovie(map));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// With display set, a null URL shows the error message and a resolved one is
				// opened with ACTION_VIEW; exceptions, such as having no activity to handle the
				// intent, are printed and swallowed.
				if (display) {
					if (amazURL == null)
						showdialog(TVSeriesDetails.this,getResources().getString(R.string.MSG_viewVideoDetailsAmazonUrlError));
					else {
						//Flurry Implementation : For tracking the amazon URL launch..
						FlurryManager.recordEvent(TVSeriesDetails.this, FlurryManager.loadAmazonFromTvSeries);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(amazURL));
						startActivity(i); 	
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * ctx must be an Activity because it is cast to one; the alert is posted to its UI thread so
	 * this can be called from a background thread.
	 */
	public void showdialog(Context ctx, final String string) {
		Activity act = (Activity) ctx;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 new AppRecomondationExceptionHandler().showAlertDialog(ctx,string);
			}
		});
	}
	

	/** The wall post of the share popup comes back here after the Facebook login. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
			new ShareDSDiscoveryApp().throughFacebookonWall(this, data.getStringExtra("comment"), data.getStringExtra("shareExtra"));
	}
}

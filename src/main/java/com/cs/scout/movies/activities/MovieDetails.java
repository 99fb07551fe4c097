/*
 * Shows one movie passed in the launching intent as a serialized bean: its title, cast, poster, a
 * five-star rating and like, dislike, share and details buttons. A like or dislike is saved to
 * shared preferences under a key made of the profile ID plus the title, then a background task
 * reports it to the movies provider. On the next visit those preferences restore the pressed
 * button. The details button runs a second background task that builds and signs a product-search
 * request, keeps the resulting link in amazURL and opens it in a browser. The share button adds
 * that link to its text only once it has been fetched.
 */
package com.cs.scout.movies.activities;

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
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.movies.dataproviders.MoviesProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;
import com.cs.scout.utilities.AmazonUtil;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This activity  is for displaying detail description of selected Movie
 */

public class MovieDetails extends Activity implements View.OnClickListener {

	private TextView mMovieName,mArtistName,mMovieDescription;
	private Typeface gRnMedium,gRnBook;

	private ImageView mMoviePic;
	private RoviMovieBean mMovieDetailBean;
	private String movieTitle;
	private Button likeButton,disLikeButton,shareButton,detailsButton;
	private SharedPrefrences pref = new SharedPrefrences();
	private String profileID;
	/**
	 * Holds "like" or "dislike"; onClick sets it before starting RecordEvent, whose onPreExecute
	 * reads it to choose the preference file and value.
	 */
	private String likeOrDislike;

	private HashMap<String, String> sNetworkDetMap;
	/**
	 * Stays null until loadAmazonDownload fills it, so a share made before the details button is
	 * pressed carries no link.
	 */
	private String amazURL;
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_details);


		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar_movie);
		TextView ratingText = (TextView) findViewById(R.id.rating_txt_movie);

		imageLoader=ImageLoader.getIMAGELOADER(this);

		/**
		 * Get Movie Object from the Previous INtent as extra 
		 */
		mMovieDetailBean = (RoviMovieBean) getIntent().getExtras().getSerializable("movieDetail");

		gRnMedium = Typeface.createFromAsset(getAssets(),"gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(getAssets(),"gothamnarrowbook.ttf");

		mMovieName = (TextView)findViewById(R.id.movie_details_header);
		mArtistName = (TextView)findViewById(R.id.artist_name_movie);
		mMovieDescription = (TextView)findViewById(R.id.description_text_movie);
		mMoviePic = (ImageView)findViewById(R.id.movie_details_icon);

		mMovieName.setTypeface(gRnMedium);
		mArtistName.setTypeface(gRnBook);

		/**
		 * Set Name and Cast for Movie
		 */
		mMovieName.setText(mMovieDetailBean.getMovieTitle());
		mArtistName.setText(mMovieDetailBean.getCast());



		// With no image URL a bundled drawable is shown instead; otherwise the URL is also stored
		// as the view's tag before the loader runs.
		if(mMovieDetailBean.getImageUrl() == null){
			mMoviePic.setImageResource(R.drawable.ratinglargestarfull);
			
		}else {
			mMoviePic.setTag(mMovieDetailBean.getImageUrl());
			imageLoader.displayImage(mMovieDetailBean.getImageUrl(), this,mMoviePic);
		}
		
		
		likeButton = (Button)findViewById(R.id.movie_det_likebtn);
		disLikeButton = (Button)findViewById(R.id.movie_det_dislikebtn);
		detailsButton = (Button)findViewById(R.id.movie_details_btn);
		
		likeButton.setOnClickListener(this);
		disLikeButton.setOnClickListener(this);
		detailsButton.setOnClickListener(this);
		
		// Logged-in keys are checked before non-logged-in ones; if neither flag is set, profileID
		// stays null and the preference keys below begin with the text "null".
		if(pref.readBooleanPreferences(this, "shLogin", "LoggedIn", false)){
			profileID = pref.readStringPreferences(this, "shLogin", "LoginProfileID", null);
		}else if(new SharedPrefrences().readBooleanPreferences(this, "shLogin", "NonLoggedIn", false)){
			profileID = new SharedPrefrences().readStringPreferences(this, "shLogin", "NonLoginProfileID", null);
		}

		amazURL = null;
		// The map is stored as the share button's tag so the click listener reads the movie fields
		// back from the clicked view.
		sNetworkDetMap = new HashMap<String , String>();
		sNetworkDetMap.put("movieTitle", mMovieDetailBean.getMovieTitle());
		sNetworkDetMap.put("movieArtist", mMovieDetailBean.getCast());
		sNetworkDetMap.put("movieImage", mMovieDetailBean.getImageUrl());
		
		shareButton = (Button) findViewById(R.id.movie_share_btn);
		shareButton.setTag(sNetworkDetMap);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String[]> pinIt = new ArrayList<String[]>();
				HashMap<String , String> detMap = (HashMap<String, String>) v.getTag();
				// The long text ends with the cached store link, or with nothing when none has
				// been fetched yet.
				String shareText = "SCOUT from Brightline Wireless gives me personalized movie recommendations like this. " + detMap.get("movieTitle") + "\n" + (amazURL==null?"":amazURL);
				String shortText = "SCOUT from Brightline Wireless gives me personalized movie recommendations like this. " + detMap.get("movieTitle") +  " By " +detMap.get("movieArtist");
				String[] array = {profileID,
						detMap.get("movieTitle"), 
						amazURL, 
						detMap.get("movieImage"), 
						"movie"};
				pinIt.add(array);
				// A short text of at most 120 characters gets the popup that offers both texts; a
				// longer one, for example because of a long cast list, falls back to the long-text
				// popup.
				if(shortText.length() <= 120){
					ShareDSDiscoveryApp.getsharedPopupForBooksAndMusic(MovieDetails.this, shareText, shortText, pinIt);
				}else {
					ShareDSDiscoveryApp.getsharedPopup(MovieDetails.this, shareText, pinIt);
				}

			}
		});

		if (mMovieDetailBean.getRating()!= null) {

			// Integer division halves the rating, so "7" gives 3 and "9" gives 4; a non-numeric
			// string throws NumberFormatException here.
			int rating = Integer.parseInt(mMovieDetailBean.getRating())/2;
			if(ratingBar !=null){
				ratingBar.setNumStars(5);
				ratingBar.setRating(rating);
			}
			if(ratingText != null)
				ratingText.setText(rating + " Ratings");
		}

		movieTitle = mMovieDetailBean.getMovieTitle();

		// A like is stored in the "likeMovie" file under profileID+movieTitle with the value
		// "like"; a saved like disables only the like button.
		String selectLike = pref.readStringPreferences(this, "likeMovie", profileID+movieTitle , null);
		if(selectLike!=null && selectLike.equalsIgnoreCase("like")){
			likeButton.setBackgroundResource(R.drawable.likebuttonon);
			likeButton.setClickable(false);
		}

		
		// This check runs after the like check, so if both values are stored the dislike display
		// wins and the like background is reset.
		String selectDislike = pref.readStringPreferences(this, "disLikeMovie", profileID+ movieTitle , null);
		if(selectDislike!=null && selectDislike.equalsIgnoreCase("dislike")){
			likeButton.setBackgroundResource(R.drawable.thumbup);
			disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
			disLikeButton.setClickable(false);
		}

		// The "homeMovieDetails" extra only chooses which analytics event is recorded.
		if(getIntent().getExtras().containsKey("homeMovieDetails")){
			FlurryManager.recordEvent(this,FlurryManager.homeMovieDetails);
		}else {
			FlurryManager.recordEvent(this,FlurryManager.movieDetails);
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
        // Releases the drawables under the root view, then detaches its children.
        if (findViewById(R.id.movie_details_main) != null) {
            GeneralUtilities.unbindDrawables(findViewById(R.id.movie_details_main),this);
        }
        if (findViewById(R.id.movie_details_main) instanceof ViewGroup) {
            ((ViewGroup) findViewById(R.id.movie_details_main)).removeAllViews();
        }
	}
	@Override
	public void onClick(View v) {
		// Either vote disables both buttons, so only one vote can be cast per visit; RecordEvent
		// then saves and sends it.
		if(v.getId() == R.id.movie_det_likebtn){
			
			v.setBackgroundResource(R.drawable.likebuttonon);
			likeOrDislike = "like";
			v.setClickable(false);
			if(findViewById(R.id.movie_det_dislikebtn) != null){
				findViewById(R.id.movie_det_dislikebtn).setBackgroundResource(R.drawable.thumbdown);
				findViewById(R.id.movie_det_dislikebtn).setClickable(false);
			}

			new RecordEvent().execute();
		}else if(v.getId() == R.id.movie_det_dislikebtn){
			v.setBackgroundResource(R.drawable.dislikebuttonon);
			likeOrDislike = "dislike";
			v.setClickable(false);
			if(findViewById(R.id.movie_det_likebtn) != null){
				findViewById(R.id.movie_det_likebtn).setBackgroundResource(R.drawable.thumbup);
				findViewById(R.id.movie_det_likebtn).setClickable(false);
			}
			new RecordEvent().execute();
		}else if(v.getId() == R.id.movie_details_btn){
			// The details button passes null for the UPC list, which the constructor ignores, and
			// true for display so the link is opened.
			new loadAmazonDownload(null, mMovieDetailBean.getMovieTitle(), mMovieDetailBean.getCast(), true).execute();
		}

	}

	/**
	 * Displays an Error Dialog
	 * @param mActivity
	 * @param message
	 */
	public void showdialog(Context mActivity,final String message){
		((Activity)mActivity).runOnUiThread(new Runnable() {
			// Runs the alert on the UI thread so background tasks can call showdialog; mActivity
			// must be an Activity or the cast fails.
			@Override
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(mActivity, message);
			}
		});

	}

	private class RecordEvent extends AsyncTask<Void, Void, Void>  {
		
		private ProgressDialog pbarDialog;
		private int responseCode;

		@Override
		protected void onPreExecute() {
			// The vote is saved on the UI thread before the network call, so the restored button
			// state reflects the click even if the request fails.
			pref.writeStringPreferences(MovieDetails.this, "like".equals(likeOrDislike) ? "likeMovie" : "disLikeMovie", profileID+movieTitle, likeOrDislike);
			pbarDialog = new ProgressDialog(MovieDetails.this);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MoviesProvider moviesProvider = new MoviesProvider();
			if(movieTitle!=null){

				// likeMovie returns a response code; if movieTitle is null no request is made and
				// responseCode stays 0.
				responseCode =  moviesProvider.likeMovie(MovieDetails.this,mMovieDetailBean.getMovieId(), likeOrDislike,movieTitle);
			}

			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}
		@Override
		protected void onPostExecute(Void result) {
			if(responseCode == 200)
				pbarDialog.dismiss();
		}
	}
	
	/**
	 * Fetches the store link in the background; display decides whether onPostExecute opens it or
	 * shows an error.
	 */
	private class loadAmazonDownload extends AsyncTask<Void, Void, Void>
	{
		private String keyWords,artists;
		private boolean display;
		/**
		 * An empty map that is handed to signMovie when the request is built.
		 */
		Map<String, String> map = new HashMap<String, String>();

		public loadAmazonDownload(ArrayList<String>upcIds,String keyWords,String primaryArtists,boolean display)
		{
			this.keyWords = keyWords;
			this.artists = primaryArtists;
			this.display = display;
		}
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// A link that is already cached is reused, so pressing the details button again makes
			// no second request.
			if(amazURL==null){
				HashMap<String, String> inputDetMap = new HashMap<String,String>();
				inputDetMap.put("keyWords", keyWords);
				inputDetMap.put("artists", artists);
				inputDetMap.put("action", "loadMovie");

				AmazonUrl amazurl = new AmazonUrl(inputDetMap);
				// The signed request is turned into a link here; a null result is reported as an
				// error in onPostExecute.
				amazURL = new AmazonUtil().amazonURLProvider(MovieDetails.this,amazurl.signMovie(map));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(display)
				{
					if(amazURL==null)
					{
						showdialog(MovieDetails.this,getResources().getString(R.string.MSG_viewVideoDetailsAmazonUrlError));
					}
					else
					{
						FlurryManager.recordEvent(MovieDetails.this,FlurryManager.loadAmazonFromMovies);
						Intent i = new Intent(android.content.Intent.ACTION_VIEW); 
						i.setData(Uri.parse(amazURL)); 
						startActivity(i);
					}
				}
			} catch (Exception e) {
				// Any exception, such as having no app that can handle the view intent, is only
				// printed.
				e.printStackTrace();
			}
		}

	}

	/** The wall post of the share popup comes back here after the Facebook login. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with an OK result and data forwards the "comment" and "shareExtra" extras
		// to the wall post.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
			new ShareDSDiscoveryApp().throughFacebookonWall(this, data.getStringExtra("comment"), data.getStringExtra("shareExtra"));
	}
	}

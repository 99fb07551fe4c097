/*
 * Shows one album's details (title, artists, review text, cover image and a halved star rating)
 * from the RoviMusicBean passed in the launching intent, and lets the user like or dislike it,
 * open its Amazon page, or share it. A vote is saved to shared preferences under the profile ID
 * plus album title, so the button state is restored on later visits, and is then posted to the
 * server by RecordEvent. loadAmazonDownload fetches the Amazon URL once into amazURL, which the
 * share popup also reads. The result of the Facebook login started by the share popup returns
 * through onActivityResult.
 */
package com.cs.scout.albums.activities;

import android.app.Activity;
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
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.albums.dataproviders.AmazonUrl;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;
import com.cs.scout.utilities.AmazonUtil;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumsDetails extends Activity implements View.OnClickListener{

	private TextView mAlbumName, mAlbumDescription , mArtistName ;
	private ImageView mAlbumPic;
	private RoviMusicBean mAlbumDetailBean;
	private Button likeButton, disLikeButton, detailsButton, shareButton;
	private Typeface gRnBook, gRnMedium ;
	private ImageLoader imageLoader;
	private SharedPrefrences pref = new SharedPrefrences();
	/**
	 * likeOrDislike is set by onClick just before RecordEvent runs and is read by that task;
	 * amazURL stays null until loadAmazonDownload finds a link, and the share text and pin data
	 * use whatever value it holds when Share is tapped.
	 */
	private String profileID, likeOrDislike, albumTitle, amazURL;
	private HashMap<String, String> sNetworkDetMap;
	
	// On creation
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_details);
		RatingBar myRating = (RatingBar) findViewById(R.id.ratingBar_albm);
		TextView ratingText = (TextView) findViewById(R.id.rating_txt);

		imageLoader = ImageLoader.getIMAGELOADER(this);
		// The launching intent must carry extras with a serialized RoviMusicBean under
		// "artistdetail"; every later step reads this bean.
		mAlbumDetailBean= (RoviMusicBean) this.getIntent().getExtras().getSerializable("artistdetail");

		gRnMedium = Typeface.createFromAsset(getAssets(),"gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(getAssets(),"gothamnarrowbook.ttf");

		// Typecasting layout attributes
		mAlbumName = (TextView) findViewById(R.id.albums_details_header);
		mArtistName = (TextView) findViewById(R.id.artist_name_albm);
		mAlbumDescription = (TextView) findViewById(R.id.description_text_albm);
		mAlbumPic = (ImageView) findViewById(R.id.albums_details_icon);
		
		// Setting values to the view
		mAlbumName.setTypeface(gRnMedium);
		mArtistName.setTypeface(gRnBook);
		mAlbumName.setText(mAlbumDetailBean.getmovieTitle());
		mArtistName.setText(mAlbumDetailBean.getPrimaryArtists());
		mAlbumDescription.setText(mAlbumDetailBean.getHeadlineReviewComments());

		// With no image URL a bundled drawable is shown instead of calling the image loader.
		if ( mAlbumDetailBean.getURL() == null)
		{
			mAlbumPic.setImageResource(R.drawable.ratinglargestarfull);
		}
		else
		{
			mAlbumPic.setTag(mAlbumDetailBean.getURL());
			imageLoader.displayImage(mAlbumDetailBean.getURL(), this, mAlbumPic);	
		}

		likeButton = (Button) findViewById(R.id.albm_det_likebtn);
		disLikeButton = (Button) findViewById(R.id.albm_det_dislikebtn);
		detailsButton = (Button) findViewById(R.id.amazon_details_btn);

		likeButton .setOnClickListener(this);
		disLikeButton.setOnClickListener(this);
		detailsButton.setOnClickListener(this);
		// Starting from null makes the first Amazon tap perform the lookup, and later taps reuse
		// the stored link.
		amazURL = null;

		sNetworkDetMap = new HashMap<String, String>();
		sNetworkDetMap.put("albumTitle", mAlbumDetailBean.getmovieTitle());
		sNetworkDetMap.put("albumArtist", mAlbumDetailBean.getPrimaryArtists());
		sNetworkDetMap.put("albumImage", mAlbumDetailBean.getURL());
		
		shareButton = (Button) findViewById(R.id.albm_share_btn);
		// The share listener reads this map back from the view tag rather than from the bean.
		shareButton.setTag(sNetworkDetMap);
		
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			
		public void onClick(View v)
		{
			ArrayList<String[]> pinIt = new ArrayList<String[]>(); 
			HashMap<String, String> detMap = (HashMap<String, String>) v.getTag();
			// The Amazon link is appended only if an earlier Amazon lookup succeeded; otherwise
			// the share text ends with an empty line.
			String share = "SCOUT from Example Wireless gives me personalized music recommendations like this. " + detMap.get("albumTitle") + "\n" + (amazURL==null?"":amazURL);
			String pin = "SCOUT from Example Wireless gives me personalized music recommendations like this. " + detMap.get("albumTitle") + " By " + detMap.get("albumArtist");
			String[] forPinIt = new String[] {profileID, detMap.get("albumTitle"), amazURL, detMap.get("albumImage"), "album"};
			pinIt.add(forPinIt);
			// For example, a 50-character album title and a 30-character artist give 84 + 50 + 4 +
			// 30 = 168 characters, so the plain share popup is used instead of the books-and-music
			// one that takes the pin text.
			if(pin.length() <= 120)
			{
				ShareDSDiscoveryApp.getsharedPopupForBooksAndMusic(AlbumsDetails.this, share, pin, pinIt);
			}
			else
			{
				ShareDSDiscoveryApp.getsharedPopup(AlbumsDetails.this, share, pinIt);
			}
		}
		});

		if (mAlbumDetailBean.getRating() != null )
		{
			// The stored rating is an integer string that is halved with integer division, e.g.
			// "7" becomes 3 stars; a non-numeric string makes parseInt throw
			// NumberFormatException.
			int rating = Integer.parseInt(mAlbumDetailBean.getRating())/2;
			
			if ( myRating != null ){
				myRating.setNumStars(5);
				myRating.setRating(rating);
			}
			if ( ratingText != null )
			{
				ratingText.setText( rating + " Ratings");
			}
		}
		// The logged-in profile ID takes precedence over the non-logged-in one; if neither flag is
		// set, profileID stays null and the preference keys below begin with "null".
		if ( pref.readBooleanPreferences(this, "shLogin", "LoggedIn", false)){
			profileID = pref.readStringPreferences(this, "shLogin", "LoginProfileID", null);
		}else if (new SharedPrefrences().readBooleanPreferences(this, "shLogin", "NonLoggedIn", false)){
			profileID = new SharedPrefrences().readStringPreferences(this, "shLogin", "NonLoginProfileID", null);
		}

		albumTitle = mAlbumDetailBean.getmovieTitle();
		// A vote saved by RecordEvent is restored here so the like button shows as selected and
		// cannot be tapped again.
		String selectLike = pref.readStringPreferences(this, "likeAlbum", profileID+albumTitle, null);
		if(selectLike != null && selectLike.equalsIgnoreCase("like"))
		{
			likeButton.setBackgroundResource(R.drawable.likebuttonon);
			likeButton.setClickable(false);
		}

		// The dislike vote is kept in a separate preference file, so both branches can match if
		// both files hold an entry for this key.
		String selectDislike = pref.readStringPreferences(this, "disLikeAlbum", profileID+albumTitle, null);
		if(selectDislike != null && selectDislike.equalsIgnoreCase("dislike"))
		{
			likeButton.setBackgroundResource(R.drawable.thumbup);
			disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
			disLikeButton.setClickable(false);
		}
		
		// The analytics event differs depending on whether the screen was opened from the home
		// music list.
		if( this.getIntent().getExtras().containsKey("homeMusicDetails")  )
		{
			FlurryManager.recordEvent(this, com.cs.scout.utilities.FlurryManager.homeMusicDetails);
		}
		else
		{
			FlurryManager.recordEvent(this, com.cs.scout.utilities.FlurryManager.musicDetails);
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

	// On Destroy for mem clearance
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The root is skipped if the layout has no such view.
		if(findViewById(R.id.albums_details_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_details_main),this);
		}
		if (findViewById(R.id.albums_details_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.albums_details_main)).removeAllViews();
		}
	}

	/**
	 * Handles the like, dislike and Amazon details buttons
	 */
	public void onClick(final View v) {
		// Either vote disables both buttons, so only one vote is sent from this screen.
		if (v.getId() == R.id.albm_det_likebtn) {

			v.setBackgroundResource(R.drawable.likebuttonon);
			likeOrDislike = "like";
			v.setClickable(false);

			if(findViewById(R.id.albm_det_dislikebtn) != null) {
				findViewById(R.id.albm_det_dislikebtn).setBackgroundResource(R.drawable.thumbdown);
				findViewById(R.id.albm_det_dislikebtn).setClickable(false);
			}

			final RecordEvent RecordEvent = new RecordEvent();
			RecordEvent.execute();
		}
		else if (v.getId() == R.id.albm_det_dislikebtn) {
			v.setBackgroundResource(R.drawable.dislikebuttonon);
			likeOrDislike = "dislike";
			v.setClickable(false);

			if(findViewById(R.id.albm_det_likebtn) != null) {
				findViewById(R.id.albm_det_likebtn).setBackgroundResource(R.drawable.thumbup);
				findViewById(R.id.albm_det_likebtn).setClickable(false);
			}

			final RecordEvent RecordEvent = new RecordEvent();
			RecordEvent.execute();
		}
		else if (v.getId() == R.id.amazon_details_btn) {
			// display is true, so once the lookup finishes the link opens in a browser or an error
			// dialog is shown.
			loadAmazonDownload la = new loadAmazonDownload(null, mAlbumDetailBean.getmovieTitle(), mAlbumDetailBean.getPrimaryArtists(), true);
			la.execute();
		}
	}

	/**
	 * Async task class to post the data to the server
	 *
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void> {
		
		private int responseCode;
		
		@Override
		protected void onPreExecute() {
			// The vote is written to preferences on the UI thread before the network call, so the
			// saved button state does not depend on the server answering.
			pref.writeStringPreferences(AlbumsDetails.this, "like".equals(likeOrDislike) ? "likeAlbum" : "disLikeAlbum", profileID+albumTitle, likeOrDislike);
		}

		protected Void doInBackground(Void... arg0) {
			
			AlbumsProvider albumsProvider = new AlbumsProvider();
			// Without a title no request is sent, but the preference written in onPreExecute
			// remains.
			if(albumTitle != null)
			{
				responseCode = albumsProvider.likeMusic(AlbumsDetails.this, mAlbumDetailBean.getId(), likeOrDislike, albumTitle);
			}
		    return null;
		}
		
		/**
		 * Not very interested in updating the progress for this 
		 */
		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 *  run on the UI thread so didnt write here about hiding the progress dialogue
		 */
		protected void onPostExecute(Void result) {
		}
	}
	
	private class loadAmazonDownload extends AsyncTask<Void, Void, Void>{

		private String keyWords, artists;
		private boolean display;

		public loadAmazonDownload(ArrayList<String> upcIds, String keyWords, String artists, boolean display){
			this.keyWords = keyWords;
			this.artists = artists;
			this.display = display;
		}

		Map<String, String> map = new HashMap<String, String>();
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The lookup runs only while no link is stored, so repeated taps don't call Amazon
			// again.
			if (amazURL == null)
			{
				HashMap<String, String> inputDetMap = new HashMap<String, String>();

				inputDetMap.put("keyWords", keyWords);
				inputDetMap.put("artists", artists);
				inputDetMap.put("action", "loadMusic");

				AmazonUrl amazurl = new AmazonUrl(inputDetMap);
				amazURL = new AmazonUtil().amazonURLProvider(AlbumsDetails.this, amazurl.sign());

				// If the "loadMusic" request finds no URL, it is retried once with the action
				// "reloadMusic" and the same keywords and artists.
				if ( amazURL == null )
				{
					inputDetMap.put("action", "reloadMusic");
					AmazonUrl amazurl1 = new AmazonUrl(inputDetMap);

					amazURL = new AmazonUtil().amazonURLProvider(AlbumsDetails.this, amazurl1.sign());
				}
			}
		    return null;
		}
	
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Any exception here, such as ActivityNotFoundException when no app can open the link,
			// is printed and the screen stays as it is.
			try
			{
				if(display) {
					if(amazURL == null){
						showdialog(AlbumsDetails.this, getResources().getString(R.string.MSG_viewDetailsAmazonUrlError));
					}else{
						FlurryManager.recordEvent(AlbumsDetails.this, FlurryManager.trackMusicDownload);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(amazURL));
						startActivity(i);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * The context must be an Activity because it is cast to one; the alert is posted with
	 * runOnUiThread so callers on any thread can use it.
	 */
	public void showdialog(Context context, final String string) {
		final Activity activity = (Activity)context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AppRecomondationExceptionHandler error = new AppRecomondationExceptionHandler();
                error.showAlertDialog(context,string);
			}
		});
	}
	/** The wall post of the share popup comes back here after the Facebook login. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK and a result intent hands the comment and share extra to
		// the Facebook wall post.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
			new ShareDSDiscoveryApp().throughFacebookonWall(this, data.getStringExtra("comment"), data.getStringExtra("shareExtra"));
	}
}

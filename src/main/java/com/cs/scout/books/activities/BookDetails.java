/*
 * Shows one book passed in the launching Intent as a serializable extra under "bookDetail": title,
 * author, cover image and rating, plus like, dislike, share and store-lookup buttons. onCreate
 * resolves the current profile ID from the "shLogin" preferences, then restores the like and
 * dislike button state from preferences keyed by that ID joined to the title. A like or dislike
 * click saves the choice locally and reports it from the background RecordEvent task. The details
 * button checks for the Kindle app and runs loadAmazonDownload, which builds a signed Amazon
 * request and opens the resulting URL. amazURL is shared between that task and the share popup, so
 * sharing before any lookup sends the text without a link.
 */
package com.cs.scout.books.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.dataproviders.AmazonUrl;
import com.cs.scout.bean.BookBean;
import com.cs.scout.books.dataproviders.BooksDataProvider;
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
 * 
 * This activity is used to display the details of a book
 * 
 * 
 */
public class BookDetails extends Activity implements View.OnClickListener {

	private BookBean bookDetailsBean;
	private Typeface gRnMedium;
	private Typeface gRnBook;
	private TextView bookName;
	private TextView authorName;
	private ImageView bookPic;
	private ImageLoader imageLoader;
	private Button likeButton;
	private Button disLikeButton;
	private Button shareButton;
	private Button detailsButton;
	/**
	 * Title, author and image URL of the book, attached as the share button's tag so its listener
	 * reads them back from the clicked view.
	 */
	private HashMap<String, String> sNetworkDetMap;
	private SharedPrefrences pref = new SharedPrefrences();
	/** The user id. */
	private String profileID;
	private String bookTitle;
	/**
	 * Either "like" or "dislike", set by onClick just before RecordEvent starts and read by that
	 * task on its background thread.
	 */
	private String likeOrDislike;
	/**
	 * Store URL found by loadAmazonDownload; null until a lookup succeeds and reset to null before
	 * each new lookup.
	 */
	private String amazURL;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_details);

		imageLoader = ImageLoader.getIMAGELOADER(this);
		// getExtras() must be non-null and hold a BookBean under "bookDetail", because the rest of
		// onCreate dereferences the bean.
		bookDetailsBean = (BookBean) getIntent().getExtras().getSerializable(
				"bookDetail");

		gRnMedium = Typeface.createFromAsset(getAssets(),
				"gothamrndmedium.ttf");
		gRnBook = Typeface.createFromAsset(getAssets(),
				"gothamnarrowbook.ttf");
		bookName = (TextView) findViewById(R.id.albums_details_header);
		authorName = (TextView) findViewById(R.id.artist_name_albm);
		bookPic = (ImageView) findViewById(R.id.albums_details_icon);
		bookName.setTypeface(gRnMedium);
		authorName.setTypeface(gRnBook);
		bookName.setText(bookDetailsBean.getBookTitle());
		authorName.setText(bookDetailsBean.getAuthor());

		bookPic.setTag(bookDetailsBean.getImageUrl());
		imageLoader.displayImage(bookDetailsBean.getImageUrl(), this, bookPic);

		likeButton = (Button) findViewById(R.id.albm_det_likebtn);
		disLikeButton = (Button) findViewById(R.id.albm_det_dislikebtn);
		detailsButton = (Button) findViewById(R.id.amazon_details_btn);

		likeButton.setOnClickListener(this);
		disLikeButton.setOnClickListener(this);
		detailsButton.setOnClickListener(this);

		// A logged-in profile wins, and the non-logged-in ID is used only when LoggedIn is false.
		// If neither flag is set, profileID stays null and the keys below start with the text
		// "null", e.g. "nullDune" for the title "Dune".
		if (pref.readBooleanPreferences(this, "shLogin",
				"LoggedIn", false)) {
			profileID = pref.readStringPreferences(this, "shLogin",
					"LoginProfileID", null);
		} else {
			if (new SharedPrefrences().readBooleanPreferences(this,
					"shLogin", "NonLoggedIn", false)) {
				profileID = new SharedPrefrences().readStringPreferences(this,
						"shLogin", "NonLoginProfileID",
						null);
			}
		}
		bookTitle = bookDetailsBean.getBookTitle();
		// Like and dislike live in separate preference files under the same profileID+bookTitle
		// key. A stored value disables the matching button, so the choice cannot be sent again
		// after reopening.
		String like = pref.readStringPreferences(this,
				"likeBook", profileID + bookTitle, null);
		if (like != null && like.equalsIgnoreCase("like")) {
			likeButton.setBackgroundResource(R.drawable.likebuttonon);
			likeButton.setClickable(false);
		}
		String dislike = pref.readStringPreferences(this,
				"disLikeBook", profileID + bookTitle, null);
		// A stored dislike also gives the like button the neutral thumb icon.
		if (dislike != null && dislike.equalsIgnoreCase("dislike")) {
			likeButton.setBackgroundResource(R.drawable.thumbup);
			disLikeButton.setBackgroundResource(R.drawable.dislikebuttonon);
			disLikeButton.setClickable(false);
		}
		
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar_books);
		TextView userReview = (TextView) findViewById(R.id.rating_txt);
		String rate = bookDetailsBean.getRating();
		// The rating string is shown on a five-star scale with half-star steps, so "3.5" fills
		// three and a half stars. When it is null, the bar keeps its layout defaults.
		if (rate != null) {
			Float floatValue = new Float(rate);
			ratingBar.setNumStars(5);
			ratingBar.setRating(floatValue);
			ratingBar.setStepSize(0.5f);
		}
		// Indicator mode makes the bar display-only.
		ratingBar.setIsIndicator(true);
		userReview.setText(bookDetailsBean.getRating());
		amazURL = null;
		
		sNetworkDetMap=new HashMap<String, String>();
		sNetworkDetMap.put("bookTitle",bookDetailsBean.getBookTitle());
		sNetworkDetMap.put("bookAuthor", bookDetailsBean.getAuthor());
		sNetworkDetMap.put("bookImage", bookDetailsBean.getImageUrl());
		
		/*******************************************************/
		shareButton = (Button) findViewById(R.id.book_share_btn);
		shareButton.setTag(sNetworkDetMap);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String[]> al = new ArrayList<String[]>();
				HashMap<String, String> map = (HashMap<String, String>) v.getTag();
				
				// The full text carries the store link only when a lookup has already filled
				// amazURL; otherwise the link part is empty.
				String text = "SCOUT from Example Mobile gives me great e-book recommendations like this. " + map.get("bookTitle") + "\n" + (amazURL==null?"":amazURL);
				
				// One row per shared item: profile ID, title, link (null before a lookup), image
				// URL and the type "book".
				String[] a = { profileID, map.get("bookTitle"), amazURL, map.get("bookImage"), "book" };
				al.add(a);
				
				String shortShare = "SCOUT from Example Mobile gives me great e-book recommendations like this. "+map.get("bookTitle")+" By "+map.get("bookAuthor");
				// The 120-character limit picks the popup. The message prefix is 75 characters, so
				// a 20-character title, " By " and a 15-character author total 114 and go to the
				// books-and-music popup with both texts. Longer ones use the plain popup with only
				// the full text.
				if (shortShare.length()<=120) 
				{
					ShareDSDiscoveryApp.getsharedPopupForBooksAndMusic(
							BookDetails.this, text, shortShare, al);
				} else {
					// long text popup
					ShareDSDiscoveryApp.getsharedPopup(BookDetails.this, text, al);
				}
			}
		});
		/********************************************************/
		
		if (getIntent().getExtras().containsKey("homeBookDetails")) {
			// The "homeBookDetails" extra only needs to be present, and its value is not read; it
			// decides which analytics event is logged.
			FlurryManager.recordEvent(this, FlurryManager.homeBookDetails);
		} else {
			FlurryManager.recordEvent(this, FlurryManager.bookDetails);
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
		// Drawables are released once, when the activity is destroyed.
		if (findViewById(R.id.book_details_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.book_details_main), BookDetails.this);
		}
		// Clears the root's children after its drawables are unbound; skipped when the root is
		// missing or not a ViewGroup.
		if (findViewById(R.id.book_details_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.book_details_main)).removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		// A like sets the like background and then disables both buttons, so only one choice per
		// book is sent. The other button is looked up again by ID rather than through its field.
		if (v.getId() == R.id.albm_det_likebtn) {
			v.setBackgroundResource(R.drawable.likebuttonon);
			likeOrDislike = "like";
			v.setClickable(false);
			if (findViewById(R.id.albm_det_dislikebtn) != null) {
				findViewById(R.id.albm_det_dislikebtn).setBackgroundResource(R.drawable.thumbdown);
				findViewById(R.id.albm_det_dislikebtn).setClickable(false);
			}
			// Saved under the same profileID+bookTitle key that onCreate reads, before the server
			// report starts.
			pref.writeStringPreferences(this, "likeBook", profileID + bookTitle, likeOrDislike);
			new RecordEvent().execute();

		} else if (v.getId() == R.id.albm_det_dislikebtn) {
			v.setBackgroundResource(R.drawable.dislikebuttonon);
			likeOrDislike = "dislike";
			v.setClickable(false);
			if (findViewById(R.id.albm_det_likebtn) != null) {
				findViewById(R.id.albm_det_likebtn).setBackgroundResource(R.drawable.thumbup);
				findViewById(R.id.albm_det_likebtn).setClickable(false);
			}
			// Mirrors the like branch, writing to the "disLikeBook" preferences instead.
			pref.writeStringPreferences(this, "disLikeBook", profileID + bookTitle, likeOrDislike);
			new RecordEvent().execute();
		} else if (v.getId() == R.id.amazon_details_btn) {
			// Kindle presence is tested by asking the package manager for its application info.
			// NameNotFoundException means it is absent and is only logged.
			boolean isInstalled = false;
			// Check if Kindle app is already installed on the device.
			try {
				getPackageManager().getApplicationInfo("com.amazon.kindle", 0);
				isInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("NameNotFoundException", "Unable to find Kindle app on the device : ", e);
			}
			// With Kindle present, the lookup runs with display set to true so the found URL is
			// opened. The first constructor argument is passed as null.
			if (isInstalled) {
				amazURL = null;
				new loadAmazonDownload(null, bookDetailsBean.getBookTitle(), bookDetailsBean.getAuthor(), true).execute();
			} else {
				// Without Kindle, the dialog offers the app's store page. Cancel finishes this
				// whole activity, not just the dialog.
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
				myAlertDialog.setTitle("Download Kindle");
				myAlertDialog.setMessage("You will need the Amazon Kindle app to download Amazon books.");
				myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=com.amazon.kindle")));
					}
				});
				myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				myAlertDialog.show();
			}
		}
	}

	/**
	 * Reports likeOrDislike for this book's ID and title off the UI thread. The field is read when
	 * the task runs, so it holds the latest click.
	 */
	private class RecordEvent extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			BooksDataProvider booksDataProvider = new BooksDataProvider();
			// No report is sent when the bean has no title.
			if (bookTitle != null) {
				booksDataProvider.likeBook(BookDetails.this, bookDetailsBean.getBookId(), likeOrDislike, bookTitle);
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
	 * To download the books from amazon.
	 * 
	 */
	private class loadAmazonDownload extends AsyncTask<Void, Void, Void> {

		Map<String, String> map = new HashMap<String, String>();
		private String keyWords;

		private String author;

		private boolean display;

		/**
		 * The title becomes the search keywords and the author narrows the request. display
		 * decides whether a found URL is opened.
		 */
		public loadAmazonDownload(final ArrayList<String> upcIds,
				final String keyWords, final String author, final boolean display) {
			this.keyWords = keyWords;
			this.author = author;
			this.display = display;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the lookup, so a stale link from an earlier lookup is
			// neither opened nor shared.
			amazURL = null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (amazURL == null) {
				// Request parameters are the title as keywords, the author under "artists", the
				// first results page and the action "loadBooks". AmazonUrl signs them and
				// AmazonUtil turns the signed request into the URL; onPostExecute treats null as
				// no match.
				HashMap<String, String> inputDetMap = new HashMap<String, String>();
				inputDetMap.put("keyWords", keyWords);
				inputDetMap.put("artists", author);
				inputDetMap.put("itemPage", "1");
				inputDetMap.put("action", "loadBooks");
				AmazonUrl amzn = new AmazonUrl(inputDetMap);
				amazURL = new AmazonUtil().amazonURLProvider(BookDetails.this, amzn.sign());
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {
			// The URL is opened only if one was found and display is set. Any exception, such as
			// no app handling the link, is printed and the screen stays as it is.
			try {
				if (amazURL != null && display) {
					FlurryManager.recordEvent(BookDetails.this, FlurryManager.trackBookDownload);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(amazURL));
					startActivity(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The wall post of the share popup comes back here after the Facebook login. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK and non-null data posts. The "comment" and
		// "shareExtra" extras are forwarded unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
			new ShareDSDiscoveryApp().throughFacebookonWall(this, data.getStringExtra("comment"), data.getStringExtra("shareExtra"));
	}
}

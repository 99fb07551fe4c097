/*
 * Hosts the albums section as a TabActivity with four tabs, Albums, Packs, Experts and Surprise
 * Me, each running its own activity and labelled by an icon view from getFont. The options menu is
 * inflated once and trimmed on each showing by reading the login flags from shared preferences, so
 * only About stays for users who are not logged in. The Rate menu item opens a dialog in which a
 * star choice sets rateValue; confirming starts rating_AT, which posts the rating for the fixed
 * package name and reports success when the provider's flag is 200.
 */
package com.cs.scout.albums.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.appfrontend.activities.About;
import com.cs.scout.appfrontend.activities.BecomeStar;
import com.cs.scout.apppack.activities.AppPackActivity;
import com.cs.scout.login.dataproviders.RatingDataProvider;
import com.cs.scout.registration.activity.AppSettings;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.socialnetworking.activities.AppExperts;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.PopUpSettings;

public class AlbumsPage extends TabActivity
{
	private TabHost albumTabHost;
	private Typeface gRnBold;
	private Button canButton, conButton, cSpireLogo;
	/**
	 * packageName is the application identifier sent with the user's rating; rateValue holds the
	 * chosen star count as a string, or null until a star is picked.
	 */
	private String rateValue,packageName = "com.cs.scout";
	private ProgressDialog pbarDialog;
	/**
	 * Both flags are refreshed from preferences each time the options menu is prepared.
	 */
	public Boolean isNonLoggedIn = false, isLoggedIn = false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_page);

		albumTabHost = getTabHost();

		gRnBold = Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf");

		Intent albumsIntent;
		Bundle extras;

		albumsIntent = new Intent(this,Albums.class);
		extras = getIntent().getExtras();

		// The launching intent must carry extras; the home-list marker is forwarded to the Albums
		// tab so it can tell how it was opened.
		if(extras.get("homeMusicList") != null) {
			albumsIntent.putExtra("homeMusicList" , true);
		}

		// Each tab's content is an intent, so each tab runs its own activity inside this TabHost.
		TabHost.TabSpec spec = albumTabHost.newTabSpec("albums")
				.setIndicator(getFont("albums",R.drawable.album_icon))
				.setContent(albumsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK));
		
		albumTabHost.addTab(spec);

		Intent appPackIntent = new Intent(this,AppPackActivity.class);
		spec =  albumTabHost.newTabSpec("packs")
				.setIndicator(getFont("packs", R.drawable.album_packs_icon))
				.setContent(appPackIntent);
		
		albumTabHost.addTab(spec);

		Intent expertsIntent = new Intent(this,AppExperts.class);
		spec =  albumTabHost.newTabSpec("experts")
				.setIndicator(getFont("experts", R.drawable.album_experts_icon))
				.setContent(expertsIntent);
		albumTabHost.addTab(spec);
		
		Intent searchIntent = new Intent(this,SurpriseMeActivtiyGroup.class);
	    // The Surprise Me group receives the class name and package prefix of the activity it
	    // should show, here the AlbumsSurpriseMe screen in this package.
	    searchIntent.putExtra("className", "AlbumsSurpriseMe");
	    searchIntent.putExtra("packageName", getPackageName().toString()+".albums.activities.");
			
        spec =  albumTabHost.newTabSpec("surprise me")
				.setIndicator(getFont("surprise me", R.drawable.tab_search_icon))
				.setContent(searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK));
		albumTabHost.addTab(spec);
		
		// The Albums tab is selected first on every creation.
		albumTabHost.setCurrentTab(0);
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Method to clear the memory and unbind it from the drawables and bitmaps associated 
	 * with it
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drawables under the root are unbound and its children removed only when the root view
		// exists in the layout.
		if(findViewById(R.id.albums_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.albums_main),this);
		}
		if (findViewById(R.id.albums_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.albums_main)).removeAllViews();
		}
	}

	/**
	 * Method to create the indicator view with the image for each tab
	 * @param text tab label
	 * @param drawableID tab icon
	 * @return the indicator layout
	 */
	private LinearLayout getFont (String text, int drawableID)
	{
		// Builds a vertically centred layout used as a tab indicator; only the icon view is added
		// to the returned layout.
		LinearLayout lay = new LinearLayout(this);
		lay.setGravity(Gravity.CENTER);
		lay.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageResource(drawableID);
		TextView font = new TextView(this);
		font.setTextColor(Color.WHITE);
		font.setGravity(Gravity.CENTER);
		font.setTypeface(gRnBold);
		font.setText(text);
		font.setTextSize(6.0f);
		lay.addView(image);
		return lay;
	}
	
	/**
	 * Overriding the onPrepareOptionsMenu to set the menu items accordingly
	 * based on whether the user has logged in or not to the system
	 */
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		isNonLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin",
				"NonLoggedIn", false);
		isLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin",
				"LoggedIn", false);
		
		// For users who are not logged in, profile, settings, rate and become-star entries are
		// removed from the inflated menu.
		if(!isLoggedIn)
		{
			menu.removeItem(R.id.Menu_First);
			menu.removeItem(R.id.Menu_Four);
			menu.removeItem(R.id.Menu_Second);
			menu.removeItem(R.id.Menu_BecomeStar); 
		}
		return true;
	}

	/**
	 * Method to create the menu of the application
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;

		switch (item.getItemId()) {
		case R.id.Menu_BecomeStar:
		{
			intent = new Intent(this, BecomeStar.class);
			startActivity(intent);
		}
		break;

		case R.id.Menu_First:
		{
			intent = new Intent(this, UpdateProfile.class);
			intent.putExtra("show", 0);	
			startActivity(intent);
		}
		break;

		case R.id.Menu_Second:
		{
			intent = new Intent(this,AppSettings.class);
			intent.putExtra("show", 1);
			// Settings is started for a result with request code 1.
			startActivityForResult(intent,1);
		}
		break;

		case R.id.Menu_Third: // About
		{
			intent = new Intent(this,About.class);
			intent.putExtra("show", 1);
			startActivity(intent);
		}
		// About returns directly, with the same result as the break cases.
		return true;

		case R.id.Menu_Four: // Rate this application.
		{
			getsharedPopup(this);
		}
		break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	// Rate this application.
		public void getsharedPopup(Activity context)
		{
			// Clearing the previous choice makes Confirm without a new star pick show the
			// NoRatingSet error.
			rateValue = null;
			final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.rating_bar);
			conButton = (Button) dialog.findViewById(R.id.confirm);
			canButton = (Button) dialog.findViewById(R.id.cancel);
			RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
	       
			ratingBar.setNumStars(5);
			ratingBar.setStepSize((float) 1.0);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			   @Override
			   public void onRatingChanged(RatingBar ratingBar, float rating,
			     boolean fromUser) {
			    // With a step size of 1 the rating is a whole number, e.g. 4.0 becomes "4".
			    int rate = (int)rating;
			    rateValue =  String.valueOf(rate);
			   }
			  });
			
			conButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					try
					{
						conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
						RatingDataProvider ratingDataProvider = new RatingDataProvider();
						
						if(rateValue == null)
						{
							ratingDataProvider.errorPopup(context, getResources().getString(R.string.NoRatingSet));
						}
						else
						{
							// The task reads rateValue when it runs, so the dialog can be
							// dismissed right after starting it.
							rating_AT rating_AT =  new rating_AT();
							rating_AT.execute();
							dialog.dismiss();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			canButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
					dialog.dismiss();
				}
			});
			
			PopUpSettings.dimBackGround(dialog);
			dialog.show();
		}
		
		private class rating_AT extends AsyncTask<Void,Void,Void>
		{
			RatingDataProvider ratingDataProvider = new RatingDataProvider();
			
			@Override
			protected void onPreExecute()
			{
				// The non-cancellable progress dialog stays up until onPostExecute dismisses it.
				pbarDialog = new ProgressDialog(AlbumsPage.this);
				pbarDialog.setMessage("Processing...");
				pbarDialog.setCancelable(false);
				pbarDialog.show();
			}
						
			protected Void doInBackground(Void...args)
			{
				ratingDataProvider.userRating(AlbumsPage.this, packageName, rateValue);
				return null;
			}
		    protected void onProgressUpdate(Integer...values)
			{
			}
			protected void onPostExecute(Void param)
			{
				try
				{
					pbarDialog.dismiss();
					int flag = ratingDataProvider.getFlag();
					
					// Only a flag of 200 from the provider shows the success message; other values
					// close the progress dialog silently.
					if( flag == 200)
					{
						ratingDataProvider.errorPopup(AlbumsPage.this,getResources().getString(R.string.ratingSuccess));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		public void imageClick(final View v){
			// Opens the search category screen for the tapped view.
			Intent intent = new Intent(this, SearchCategory.class);
			startActivity(intent);
		}
}

/*
 * Hosts the TV series section as four tabs, the series list, packs, experts and a surprise-me
 * group, each backed by its own activity. Tab indicators come from getFont, built around an icon.
 * The options menu hides the profile, settings, rating and become-star items unless the LoggedIn
 * preference is set. The rating item opens a star dialog whose confirmed value is submitted by the
 * rating_AT task behind a progress dialog.
 */
package com.cs.scout.tvseries.activities;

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
import com.cs.scout.socialnetworking.activities.AppExperts;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.PopUpSettings;

public class TVSeriesPage extends TabActivity {
	
	private TabHost tvseriesTabHost;
	private Typeface gRnBold;
	private Button conButton, canButton;
	/**
	 * Star count as a string; reset to null each time the rating dialog opens and set only when
	 * the user changes the bar.
	 */
	private String rateValue;
	private ProgressDialog pbarDialog;
	/**
	 * Both login flags are refreshed from the "shLogin" preferences every time the menu is
	 * prepared.
	 */
	public Boolean isNonLoggedIn=false;
	public Boolean isLoggedIn=false;
	/**
	 * Package name sent along with the user's rating in rating_AT.
	 */
	private String packageName="com.cs.scout";

  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.tvseries_page);  
	  tvseriesTabHost = getTabHost();
	  gRnBold = Typeface.createFromAsset(getAssets(),"gothamrndbold.ttf");
	  Intent movieDetIntent = new Intent(this, TVSeries.class);
	  // The series tab's intent gets NEW_TASK and CLEAR_TOP flags, as does the surprise-me tab;
	  // the packs and experts tabs use plain intents.
	  TabHost.TabSpec tvTabSpec = tvseriesTabHost.newTabSpec("tvseries").setIndicator(getFont("tvSeries'", R.drawable.tv_series_icon))
	                  .setContent(movieDetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	  tvseriesTabHost.addTab(tvTabSpec);
	  
	  Intent albPackDetIntent = new Intent(this,AppPackActivity.class);
	  tvTabSpec = tvseriesTabHost.newTabSpec("packs").setIndicator(getFont("packs", R.drawable.album_packs_icon)).setContent(albPackDetIntent);
	  tvseriesTabHost.addTab(tvTabSpec);
	  
	  Intent albExpIntent = new Intent(this, AppExperts.class);
	  tvTabSpec = tvseriesTabHost.newTabSpec("experts").setIndicator(getFont("experts", R.drawable.album_experts_icon)).setContent(albExpIntent);
	  tvseriesTabHost.addTab(tvTabSpec);
	  
	  Intent tvseriesMoreTab = new Intent(this, SurpriseMeActivtiyGroup.class);
	  // The package extra is the app package followed by ".tvseries.activities.", ending in a dot,
	  // sent separately from the class name.
	  tvseriesMoreTab.putExtra("className","TVSeriesSurpriseMe");
	  tvseriesMoreTab.putExtra("packageName",getPackageName().toString()+".tvseries.activities.");
	  tvTabSpec = tvseriesTabHost.newTabSpec("surprise me").setIndicator(getFont("surprise me", R.drawable.tab_search_icon)).
	  setContent(tvseriesMoreTab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	  tvseriesTabHost.addTab(tvTabSpec);
	  
	  // The screen opens on the series list tab.
	  tvseriesTabHost.setCurrentTab(0);	  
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

	// Drawables are unbound from the root layout after super.onDestroy, then its children are
	// removed so they drop their image references.
	if (findViewById(R.id.tvseries_page_main) != null) {
		GeneralUtilities.unbindDrawables(findViewById(R.id.tvseries_page_main), this);
	}
	// remove all the views of the main layout
	if (findViewById(R.id.tvseries_page_main) instanceof ViewGroup) {
		((ViewGroup) findViewById(R.id.tvseries_page_main)).removeAllViews();
	}
}	

//Returns a view to display as the tab. used when adding a tab to the host.
private LinearLayout getFont( String name, int iconId ) 
{
	// Orientation 1 is LinearLayout.VERTICAL; the returned layout holds the centered icon image.
	LinearLayout lay = new LinearLayout(this);
	lay.setGravity(Gravity.CENTER);
	lay.setOrientation(1);
	ImageView image = new ImageView(this);
	image.setImageResource(iconId);
	TextView font = new TextView( this );
	font.setTextColor( Color.WHITE );
	font.setGravity(Gravity.CENTER);
	font.setTypeface(gRnBold);    
	font.setText( name );
	font.setTextSize(6);
	lay.addView(image);
	return lay;
 }

/**Prepares the menu need to be included in the activity by getting context of the menu variable. 
    * This method is called every time the menu is opened.
 */ 
@Override
public boolean onPrepareOptionsMenu(Menu menu)
{
	super.onPrepareOptionsMenu(menu);	    
	// Check whether the user is Logged In or Not
	isNonLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin", "NonLoggedIn", false);
	isLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin", "LoggedIn", false); 
	// Only these four items are removed, so Menu_Third, which opens About, stays available whether
	// or not the user is logged in.
	if(isLoggedIn==false)
	{
		menu.removeItem(R.id.Menu_First);
	    menu.removeItem(R.id.Menu_Four);
	    menu.removeItem(R.id.Menu_Second);
	    menu.removeItem(R.id.Menu_BecomeStar);
	}
    return true;
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.menu, menu);         
	     return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   
	    boolean menuItem=false;
	    // Each handled item returns true; unknown IDs fall through to the superclass result.
	    switch (item.getItemId()) {
	   
		case R.id.Menu_First:		     
			Intent updateProfile=new Intent(TVSeriesPage.this,UpdateProfile.class);
			updateProfile.putExtra("show",0);
			startActivity(updateProfile);
		     menuItem=true;
		     break;
	    case R.id.Menu_Second:		     
		 	 Intent appSettings=new Intent(TVSeriesPage.this,AppSettings.class);
		 	appSettings.putExtra("show", 1);
			// Settings opens with request code 1 and a "show" extra of 1, while the profile screen
			// gets a "show" extra of 0.
			startActivityForResult(appSettings,1);
	         menuItem=true;
	         break;
	     case R.id.Menu_Third:		     
		 	 Intent forgotUsername=new Intent(TVSeriesPage.this,About.class);    
		 	forgotUsername.putExtra("show", 1);
			startActivity(forgotUsername);
	         menuItem=true;
	         break;
	     case R.id.Menu_Four:		    	
		 	 this.getsharedPopup(TVSeriesPage.this);	        
	         menuItem=true;
	         break;
	    // Becoming Star Functionality
	     case R.id.Menu_BecomeStar:
	    	 Intent becomeStar=new Intent(TVSeriesPage.this,BecomeStar.class);	        
	    	 startActivity(becomeStar);
	    	 menuItem=true;
		     break;
	    default:
	    	menuItem = super.onOptionsItemSelected(item);
	    }
	 return menuItem;
	}

	 public void getsharedPopup(Activity context){
		 // Resetting here means confirming without touching the stars shows the NoRatingSet error
		 // instead of resubmitting an earlier value.
		 rateValue= null;
		 final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.rating_bar);
		conButton=(Button)dialog.findViewById(R.id.confirm);
		canButton=(Button)dialog.findViewById(R.id.cancel);
		RatingBar ratingBar =(RatingBar)dialog.findViewById(R.id.ratingBar);		
		ratingBar.setNumStars(5);
		// A step size of 1 keeps ratings whole, so the int cast in the listener is exact: 4 stars
		// becomes "4".
		ratingBar.setStepSize(1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {				
				int value=(int)rating;
				rateValue=String.valueOf(value);				
			}
		});	
		conButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				try{
					conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);	
					RatingDataProvider ratingDataProvider=new RatingDataProvider();
					// The dialog is dismissed only after a rating was chosen; without one it stays
					// open and the error popup is shown.
					if (rateValue==null)
						ratingDataProvider.errorPopup(context, getResources().getString(R.string.NoRatingSet));			
					else{
						new rating_AT().execute();
						dialog.dismiss();
					}
				}catch(Exception e){
						e.printStackTrace();
				}			
			}
		});
		canButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);	
				dialog.dismiss();
			}
		});
		PopUpSettings.dimBackGround(dialog);
		dialog.show();			
	}
	/**
	 * Submits rateValue for packageName off the UI thread behind a non-cancelable progress dialog,
	 * and shows the success popup only when the provider's flag is 200; any other result just
	 * closes the progress dialog.
	 */
	private class rating_AT extends AsyncTask<Void, Void, Void>{
		RatingDataProvider ratingDataProvider=new RatingDataProvider();
		
		@Override
		protected void onPreExecute() {
			pbarDialog = new ProgressDialog(TVSeriesPage.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();			
		}
		
		@Override
		protected Void doInBackground(Void... params) {			
			ratingDataProvider.userRating(TVSeriesPage.this,packageName,rateValue);
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pbarDialog.dismiss();
				if (ratingDataProvider.getFlag()==200){
					ratingDataProvider.errorPopup(TVSeriesPage.this, getResources().getString(R.string.ratingSuccess));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}			
	}  
  
}

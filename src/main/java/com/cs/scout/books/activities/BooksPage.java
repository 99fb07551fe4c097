/*
 * Hosts the books section as four tabs: the book list, album packs, experts and a surprise-me
 * activity group. Each tab indicator is built by getFont. The options menu is inflated once, then
 * trimmed on each display according to the login flags stored in shared preferences. Its items
 * open profile, settings, about and become-star screens, or a rating dialog. Confirming that
 * dialog runs rating_AT, which sends the chosen star value together with packageName to
 * RatingDataProvider off the UI thread and shows a success popup when the provider's flag is 200.
 */
package com.cs.scout.books.activities;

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

public class BooksPage extends TabActivity {

	private TabHost booksTabHost;
	private Typeface gRnBold;

	public Boolean isNonLoggedIn = false;
	public Boolean isLoggedIn = false;
	private Button canButton;
	private Button conButton;
	private String rateValue;
	private String packageName ="com.cs.scout";
	private ProgressDialog pbarDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.books_page);
		booksTabHost = getTabHost();
		gRnBold = Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf");

        	Intent intent = new Intent(this, BookList.class);
        	// Forwards the home-screen marker so BookList records its home-screen analytics event.
        	if(getIntent().getExtras().get("homeBookList") != null){
				
				intent.putExtra("homeBookList", true);
			}
        	TabHost.TabSpec appTabSpec = booksTabHost.newTabSpec("books")
        			.setIndicator(getFont("albums", R.drawable.books_icon))
        			.setContent(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        	booksTabHost.addTab(appTabSpec);
        
        	Intent intent1 = new Intent(this, AppPackActivity.class);
        	appTabSpec = booksTabHost.newTabSpec("packs")
        			.setIndicator(getFont("packs", R.drawable.album_packs_icon))
        			.setContent(intent1);
        	booksTabHost.addTab(appTabSpec);
        
        	Intent intent2 = new Intent(this, AppExperts.class);
        	appTabSpec = booksTabHost.newTabSpec("experts")
        			.setIndicator(getFont("experts", R.drawable.album_experts_icon))
        			.setContent(intent2);
        	booksTabHost.addTab(appTabSpec);
        	
        	// The group gets a class name and a package prefix, which together spell
        	// BooksSurpriseMe within this app's books.activities package.
        	Intent intent3 = new Intent(this, SurpriseMeActivtiyGroup.class);
        	intent3.putExtra("className", "BooksSurpriseMe");
			intent3.putExtra("packageName", getPackageName().toString()+".books.activities.");
			appTabSpec = booksTabHost.newTabSpec("surprise me")
					.setIndicator(getFont("surprise me", R.drawable.tab_search_icon))
					.setContent(intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			booksTabHost.addTab(appTabSpec);
			
			booksTabHost.setCurrentTab(0);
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
		if(findViewById(R.id.books_page_main)!=null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.books_page_main), this);
		if(findViewById(R.id.books_page_main) instanceof ViewGroup)
		((ViewGroup)findViewById(R.id.books_page_main)).removeAllViews();
	}
	
	/**
	 * Returns a vertical, centered layout containing the tab icon, which becomes the tab
	 * indicator.
	 */
	private LinearLayout getFont(String name, int icon) {

		LinearLayout lay = new LinearLayout(this);
		lay.setGravity(Gravity.CENTER);
		lay.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageResource(icon);

		TextView font = new TextView(this);
		font.setTextColor(Color.WHITE);
		font.setGravity(Gravity.CENTER);

		font.setTypeface(gRnBold);

		font.setText(name);
		font.setTextSize(6.0f);
		lay.addView(image);

		return lay;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		// The login flags are re-read on every menu display, so a change in login state takes
		// effect the next time the menu opens.
		isNonLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin", "NonLoggedIn", false);
		isLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin", "LoggedIn", false);
		// Users who are not logged in lose the profile, rating, settings and become-star items;
		// About stays.
		if (isLoggedIn==false) 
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

	/**
	 * Menu Click events
	 *
	 *
	 *
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {

		case R.id.Menu_BecomeStar:
			Intent becomeStar = new Intent(this, BecomeStar.class);
			startActivity(becomeStar);
			break;
		case R.id.Menu_First:

			Intent intent = null;
			intent = new Intent(this, UpdateProfile.class);
			intent.putExtra("show", 0);
			startActivity(intent);
			break;
		case R.id.Menu_Second:
			intent = new Intent(this, AppSettings.class);
			intent.putExtra("show", 1);
			// This is the only menu screen started for a result, with request code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.Menu_Third:
			Intent intentForgotUsername = new Intent(this, About.class);
			intentForgotUsername.putExtra("show", 1);
			startActivity(intentForgotUsername);
			break;
		case R.id.Menu_Four:
			getsharedPopup(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

	public void imageClick(View view){
		
	}
	
	public void getsharedPopup(final Activity context) {
		// Cleared on each opening so that a rating chosen in an earlier dialog cannot be submitted
		// again without a new choice.
		rateValue = null;
		 
		 final Dialog dialog1 = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog1.setContentView(R.layout.rating_bar); 
		conButton=(Button)dialog1.findViewById(R.id.confirm);
		canButton=(Button)dialog1.findViewById(R.id.cancel);
	
		
		  RatingBar ratingBar=(RatingBar)dialog1.findViewById(R.id.ratingBar);
		  ratingBar.setNumStars(5);
		  // Five stars with whole-star steps. The float rating is cast to an int string, so 4.0
		  // becomes "4".
		  ratingBar.setStepSize(1);
		   
		  ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int value = (int) rating; 
				 rateValue = String.valueOf(value);
			}
			 }); 
		
		  
		  conButton.setOnClickListener(new View.OnClickListener() {
			  

				@Override
				public void onClick(View v) {
					try {
						
						conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
						RatingDataProvider ratingDataProvider = new RatingDataProvider();
						
						// With no star chosen, an error popup appears and the dialog stays open;
						// otherwise the rating is sent and the dialog closes.
						if(rateValue==null){
							
							ratingDataProvider.errorPopup(context,getResources().getString(R.string.NoRatingSet));						
						}else{
							new rating_AT().execute();
							dialog1.dismiss();
						}

						
					} catch(Exception e) {
						
						e.printStackTrace();
					}
					
					
				}
			});
			
			canButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
					
					dialog1.dismiss();
					
					
				}
			});
			PopUpSettings.dimBackGround(dialog1);
			dialog1.show();
	
		
		
	}
	/**
	 * Reads the outer rateValue and packageName fields when it runs, so the values current at
	 * execution time are sent.
	 */
	private class rating_AT extends AsyncTask<Void, Void, Void>{

		  RatingDataProvider ratingDataProvider = new RatingDataProvider();
		  
		@Override
		protected void onPreExecute()
		{
			
			pbarDialog = new ProgressDialog(BooksPage.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
			
		}

		@Override
		protected Void doInBackground(Void... params)
		{
		
		 // Runs on the background thread; its outcome is read afterwards through getFlag() in
		 // onPostExecute.
		 ratingDataProvider.userRating(BooksPage.this,packageName,rateValue);
			
		return null;
		}

		protected void onProgressUpdate(Integer... values)
		{
			
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
			pbarDialog.dismiss();
			
				// Only a flag of 200 shows the success message; any other value closes the
				// progress dialog silently.
				if (ratingDataProvider.getFlag() == 200)
				{
					ratingDataProvider.errorPopup(BooksPage.this,getResources().getString(R.string.ratingSuccess));
						
				}} catch (Exception e) {
					e.printStackTrace();
			}
			
		}
		
	
	}
}

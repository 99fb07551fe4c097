/*
 * Hosts the movie section as four tabs: the Movies list, app packs, experts and a surprise-me
 * group, each started from an Intent and shown with an icon indicator. The options menu opens
 * profile, settings, about, rating and become-star screens, and drops the profile, settings,
 * rating and become-star items when the user is not logged in. The rating item opens a five-star
 * dialog. The chosen value is kept in rateValue and sent through RatingDataProvider by rating_AT,
 * which shows a success message when the provider's flag is 200.
 */
package com.cs.scout.movies.activities;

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

public class MoviesPage extends TabActivity {
    /**
     * Refreshed from shared preferences each time the options menu is prepared.
     */
    public Boolean isNonLoggedIn = false;
    public Boolean isLoggedIn = false;
    /**
     * Sent by rating_AT as the identifier of the app being rated.
     */
    private String packageName = "com.cs.scout";
    private TabHost moviesTabHost;
    /**
     * Shown only while a rating is being sent.
     */
    private ProgressDialog pbarDialog;
    /**
     * Reassigned each time the rating dialog is built.
     */
    private Button conButton,canButton;
    private Typeface gRnBold;
    /**
     * Written by the rating bar listener and read by the confirm button and rating_AT; reset to
     * null whenever the dialog opens.
     */
    private String rateValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movies_page);
        moviesTabHost = getTabHost();
        TabHost.TabSpec appTabSpec;

        gRnBold = Typeface.createFromAsset(getAssets(),
        "gothamrndbold.ttf");

        // The Movies and surprise-me tabs are started with NEW_TASK and CLEAR_TOP flags; the packs
        // and experts tabs use plain intents.
        Intent intent = new Intent(this, Movies.class);
        appTabSpec = moviesTabHost
                .newTabSpec("movies")
                .setIndicator(getFont("albums", R.drawable.movies_icon))
                .setContent(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
        moviesTabHost.addTab(appTabSpec);


        Intent intent1 = new Intent(this, AppPackActivity.class);
        appTabSpec = moviesTabHost
                .newTabSpec("packs")
                .setIndicator(
                        getFont("packs", R.drawable.album_packs_icon))
                .setContent(intent1);
        moviesTabHost.addTab(appTabSpec);


        Intent intent2 = new Intent(this, AppExperts.class);
        appTabSpec = moviesTabHost
                .newTabSpec("experts")
                .setIndicator(
                        getFont("experts", R.drawable.album_experts_icon))
                .setContent(intent2);
        moviesTabHost.addTab(appTabSpec);

        Intent intent3 = new Intent(this, SurpriseMeActivtiyGroup.class);
        // The group receives the class name MoviesSurpriseMe and a package prefix, ending in a
        // dot, built from the app's own package name.
        intent3.putExtra("className", "MoviesSurpriseMe");
        intent3.putExtra("packageName", getPackageName().toString()+".movies.activities.");
        appTabSpec = moviesTabHost
                .newTabSpec("surprise me")
                .setIndicator(
                        getFont("surprise me", R.drawable.tab_search_icon))
                .setContent(intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
        moviesTabHost.addTab(appTabSpec);
        
        
        // The page opens on the Movies list.
        moviesTabHost.setCurrentTab(0);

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
        // The root view is unbound and, if it is a ViewGroup, emptied of its child views.
        if (findViewById(R.id.movies_page_main) != null) {
            GeneralUtilities.unbindDrawables(findViewById(R.id.movies_page_main), this);
        }
        if (findViewById(R.id.movies_page_main) instanceof ViewGroup) {
            ((ViewGroup) findViewById(R.id.movies_page_main)).removeAllViews();
        }
    }

    /**
     * Returns a centered vertical layout holding the icon image, which serves as the tab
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
        font.setTextSize(6);
        lay.addView(image);

        return lay;
    }
    
@Override
public boolean onPrepareOptionsMenu(Menu menu) {

	super.onPrepareOptionsMenu(menu);

	// Login state is read again from preferences every time the menu is about to show.
	isNonLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin", "NonLoggedIn", false);

    isLoggedIn = new SharedPrefrences().readBooleanPreferences(this, "shLogin", "LoggedIn", false);

	// When not logged in, the profile, settings, rating and become-star items are removed from the
	// menu.
	if(!isLoggedIn) {
		menu.removeItem(R.id.Menu_First);
		menu.removeItem(R.id.Menu_Four);
		menu.removeItem(R.id.Menu_Second);
        menu.removeItem(R.id.Menu_BecomeStar);
	}

	return true;

}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu, menu);
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
        case R.id.Menu_First: {
            Intent intent = new Intent(this, UpdateProfile.class);
            intent.putExtra("show", 0);
            startActivity(intent);
            break;
        }
        case R.id.Menu_Second: {
            Intent intent = new Intent(this, AppSettings.class);
            intent.putExtra("show", 1);
            // Settings is opened for a result with request code 1.
            startActivityForResult(intent, 1);
            break;
        }
        case R.id.Menu_Third: {
            Intent intentForgotUsername = new Intent(this, About.class);
            intentForgotUsername.putExtra("show", 1);
            startActivity(intentForgotUsername);
            break;
        }
        case R.id.Menu_Four: {
            // Opens the rating dialog.
            getsharedPopup(MoviesPage.this);
            break;
        }

        case R.id.Menu_BecomeStar: {
            Intent becomeStar = new Intent(this, BecomeStar.class);
            startActivity(becomeStar);
            break;
        }
        default: {
            // Items not handled here go to the default handling, and its return value is passed
            // on.
            result = super.onOptionsItemSelected(item);
        }
    }

    return result;
}


/**
 * Builds and shows a translucent, title-less dialog with a five-star bar. rateValue is reset
 * first, so confirming before any star is touched shows the NoRatingSet message and sends nothing.
 */
public void getsharedPopup(Activity context) {
    rateValue = null;
	final Dialog dialog1 = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
      dialog1.setContentView(R.layout.rating_bar);

      conButton = (Button) dialog1.findViewById(R.id.confirm);
      canButton = (Button) dialog1.findViewById(R.id.cancel);

  final RatingBar ratingBar = (RatingBar) dialog1.findViewById(R.id.ratingBar);
  ratingBar.setNumStars(5);
  // Steps of 1.0 keep ratings whole, so the int cast loses nothing: 4.0 becomes the text 4.
  ratingBar.setStepSize((float) 1.0);
  ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            int rate = (int) rating;
            rateValue = String.valueOf(rate);
        }
  });
  // if button is clicked
  conButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
          try
          {
        	  conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
        	  RatingDataProvider ratingDataProvider = new RatingDataProvider();
                // The task reads rateValue when it runs on the background thread.
                if(rateValue != null) {
                    new rating_AT().execute();
                    dialog1.dismiss();
                } else {
                    ratingDataProvider.errorPopup(context, getResources().getString(R.string.NoRatingSet));
                }
          } catch(Exception e) {
              e.printStackTrace();
          }
      }

  });
  // Cancel button
  canButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        	  // Closes without sending; rateValue keeps the chosen value until the next popup
        	  // resets it.
        	  conButton.setBackgroundResource(R.drawable.btn_smallgrey_on);
            dialog1.dismiss();
      }
  });

  // The background behind the dialog is dimmed before it is shown.
  PopUpSettings.dimBackGround(dialog1);
  dialog1.show();

}

    /**
     * Sends rateValue with packageName through RatingDataProvider behind a non-cancelable progress
     * dialog.
     */
    private class rating_AT extends AsyncTask<Void, Void, Void>{
        RatingDataProvider ratingDataProvider=new RatingDataProvider();

        @Override
        protected void onPreExecute() {
            pbarDialog= new ProgressDialog(MoviesPage.this);
            pbarDialog.setMessage("Processing...");
            pbarDialog.setCancelable(false);
            pbarDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
        	// The provider call runs on the background thread, not on the main thread.
        	ratingDataProvider.userRating(MoviesPage.this, packageName,rateValue);
            return null;

        }

        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                pbarDialog.dismiss();
                // Success is reported only when the provider's flag equals 200; any other value
                // closes the progress dialog with no message.
                if(ratingDataProvider.getFlag() == 200)
                {
                    ratingDataProvider.errorPopup(MoviesPage.this, getResources().getString(R.string.ratingSuccess));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }
}

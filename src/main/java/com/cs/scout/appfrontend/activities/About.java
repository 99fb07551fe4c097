package com.cs.scout.appfrontend.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.AboutDataProvider;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.search.activities.SearchCategory;

/**
 * Shows the application name and the About text fetched from the server.
 */
public class About extends Activity {

	public static final String TAG = About.class.getName();

	TextView appName;
	TextView description;
	ProgressDialog pbarDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		appName = (TextView) findViewById(R.id.AppName);
		description = (TextView) findViewById(R.id.description);
		appName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		appName.setTypeface(Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf"));
		description.setTypeface(Typeface.createFromAsset(getAssets(), "arial.ttf"));
		new LoadAbout().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pbarDialog != null && pbarDialog.isShowing()) {
			pbarDialog.dismiss();
		}
	}

	/** Click method of the search icon in the header. */
	public void imageClick(View view) {
		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);
	}

	/** Click method of the home icon in the header. */
	public void homeClick(View view) {
		Intent intent = new Intent(this, Intro.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** Fetches the About text off the UI thread and shows it. */
	private class LoadAbout extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			pbarDialog = new ProgressDialog(About.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// null means the provider has already shown an error dialog.
			return new AboutDataProvider().about(About.this);
		}

		@Override
		protected void onPostExecute(String text) {
			pbarDialog.dismiss();
			if (text != null) {
				description.setText(text);
			}
		}
	}
}

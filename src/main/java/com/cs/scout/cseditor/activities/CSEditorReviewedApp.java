package com.cs.scout.cseditor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.cseditor.adapter.CSEditorsMoreReviewedAppsAdapter;
import com.cs.scout.cseditor.dataproviders.CsEditorDataProvider;
import com.cs.scout.cseditor.dataproviders.CsEditorDetailsDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity is used to show the list of apps reviewed by the Editor. 
 *
 */
public class CSEditorReviewedApp extends Activity {

	private CSEditorDetailsBean csEditorsDeBean;
	private List<ApplicationBean> appList;
	private ListView moreReviewdAppList;
	private ProgressDialog pbarDialog;
	Typeface gRnBold;
	private String editorId;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cseditors_morereviewed_apps);
			gRnBold = Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf");
			TextView tv = (TextView) findViewById(R.id.TextDetailsHdr);		 
			tv.setTypeface(gRnBold);
			
			moreReviewdAppList = (ListView)findViewById(R.id.moreReviedAppList);

			//Getting the CS editor Id from previous intent, used to fetch the editor info when no details were passed.
			editorId = (String) getIntent().getSerializableExtra("editorId");

			//Getting the CS Editor Details from previous intent
			csEditorsDeBean = (CSEditorDetailsBean) getIntent().getExtras().getSerializable("csEditorsDeBean");

			if(csEditorsDeBean!= null){

				// Overwritten on the next statement. Only the extra's value, possibly null,
				// decides the branch.
				appList = new ArrayList<ApplicationBean>();

				//Getting the Apps reviewed by CS editor
				appList = (ArrayList<ApplicationBean>) getIntent().getExtras().getSerializable("list");

				//If no list was passed, read the reviews stored in shared preferences.
				if(appList == null){ 
					// Fallback to the "StarUser" preferences, key "StarUserReviews". The default
					// is a serialized empty list, so a missing key yields an empty list rather
					// than null, and the list view shows no rows.
					appList = (ArrayList<ApplicationBean>) ObjectSerializer.deserialize(new SharedPrefrences().readStringPreferences(CSEditorReviewedApp.this, "StarUser", "StarUserReviews", ObjectSerializer.serialize(new ArrayList<ApplicationBean>())));
				}


				//Set the editor info
				TextView editorName = (TextView)findViewById(R.id.EditorName);
				editorName.setText(csEditorsDeBean.getEditorfirstName() + " " + csEditorsDeBean.getEditorLastName());
				editorName.setTypeface(gRnBold);
				// The background fetch runs only when both the extra and the preferences gave
				// null.
				if(appList != null){
					//Populate apps to List view
					CSEditorsMoreReviewedAppsAdapter adapter = new CSEditorsMoreReviewedAppsAdapter(CSEditorReviewedApp.this, appList);
					moreReviewdAppList.setAdapter(adapter);
				}
				else
					new asyncMoreReviedApps().execute();

			}
			else
				//Get Editor details based on the EditorId when none were passed.
				new asyncMoreReviedApps().execute();


		} catch (Exception e) {

			e.printStackTrace();
		}
		//Log event in Flurry
		FlurryManager.recordEvent(this,FlurryManager.appExpertsCriticsAppsreviewed);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (pbarDialog != null && pbarDialog.isShowing()) {
			pbarDialog.dismiss();
		}
		if (findViewById(R.id.cseditors_moreReview) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.cseditors_moreReview),this);

		}
		if(findViewById(R.id.CSEditors_Layout) != null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.CSEditors_Layout), this);
		}
		if(findViewById(R.id.morerev_apps_row) != null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.morerev_apps_row), this);
		}



	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Class to make an asynchronous request to get the cseditor details (if missing)
	 * and the apps reviewed by the cseditor from web backend.
	 */
	private class asyncMoreReviedApps extends AsyncTask<Void, Void, Void> {

		// The indeterminate progress dialog
		@Override
		protected void onPreExecute() {

			//Create Progress bar
			pbarDialog = new ProgressDialog(CSEditorReviewedApp.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				//Get the Editor details based on the Editor Id 
				if(csEditorsDeBean == null){
					CsEditorDetailsDataProvider detailsProvider = new CsEditorDetailsDataProvider();
					csEditorsDeBean = detailsProvider.csEditorDetailsProvider(CSEditorReviewedApp.this, editorId);
				}

				//Get the Apps reviewed by the Editor
				CsEditorDataProvider detailsProvider = new CsEditorDataProvider();
				appList = (ArrayList<ApplicationBean>) detailsProvider.morerReviewsForEditors(CSEditorReviewedApp.this, csEditorsDeBean.getEditorId());

			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {	
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				//Set the Editor Name on the page
				TextView editorName = (TextView)findViewById(R.id.EditorName);
				// A null bean throws here. The catch absorbs it and finally still dismisses the
				// dialog.
				editorName.setText(csEditorsDeBean.getEditorfirstName() + " " + csEditorsDeBean.getEditorLastName());

				// A null or empty result leaves the current adapter, if any, in place.
				if(appList != null && appList.size() > 0 ){			

					//Set the Apps list to the page
					CSEditorsMoreReviewedAppsAdapter adapter = new CSEditorsMoreReviewedAppsAdapter(CSEditorReviewedApp.this, appList);
					moreReviewdAppList.setAdapter(adapter);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}finally {
				//Dismiss the progress bar after it's all done
				if (pbarDialog.isShowing()) {
					pbarDialog.dismiss();
				}

			}

		}

	}

}

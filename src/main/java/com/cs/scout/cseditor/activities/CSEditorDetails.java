/*
 * Shows one editor's profile from the CSEditorDetailsBean passed in the "csEditorDetails" extra,
 * then loads the apps that editor reviewed on a background task. onCreate fills the profile views
 * and starts asyncMoreReviedApps. That task hides both app sections behind a non-cancelable
 * progress dialog, then fetches the list into the shared appList field using the editor's id. When
 * the list is not empty, it shows the first app as a preview and makes both sections clickable,
 * leading to AppDetail and CSEditorReviewedApp. onDestroy dismisses a dialog that is still showing
 * and releases the page's drawables.
 */
package com.cs.scout.cseditor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.apprecomm.dataproviders.AppRecomProvider;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.cseditor.dataproviders.CsEditorDataProvider;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity is used to show the details of a CS editor.
 */
public class CSEditorDetails extends Activity {

	public static final String LOG_CLASS = "CSEditorDetails";

	ImageLoader imageLoader;
	/**
	 * Read by the background task for the editor id, and forwarded unchanged to
	 * CSEditorReviewedApp when the "more" section is tapped.
	 */
	private CSEditorDetailsBean csEditorsDeBean;
	/**
	 * Written off the UI thread in doInBackground, then read in onPostExecute and both click
	 * listeners; null until the task finishes or if the provider returns null.
	 */
	private List<ApplicationBean> appList;
	TextView editorName,cSEditorReviewAppName,cSEditorReviewAppCompany,cSEditorReviewAppDesc;
	ImageView cSEditorReviewAppImage;
	/**
	 * Kept in a field so onDestroy can reach the task's progress dialog.
	 */
	private asyncMoreReviedApps moreReviedAppsTask;
	LinearLayout layoutAppPacks;
	private RelativeLayout moreReviedApps;
	public ProgressBar progressBar;

	/**
	 * Extra keys read by AppDetail; position 0 matches the preview, which always shows the first
	 * app of the list.
	 */
	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";

	private List<ApplicationBean> apRecomList;
	AppRecomProvider appRecomProvider = new AppRecomProvider();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cseditorsdetails);
		imageLoader = ImageLoader.getIMAGELOADER(this);

		// The activity requires this extra, since the bean is used without a null check in the
		// lines that follow.
		csEditorsDeBean = (CSEditorDetailsBean) getIntent().getExtras()
				.getSerializable("csEditorDetails");

		layoutAppPacks = (LinearLayout) findViewById(R.id.LayoutAppPacks);
		
		TextView name = (TextView) findViewById(R.id.CSEditorName);
		TextView expertise = (TextView) findViewById(R.id.CSEditorExpertise);
		TextView desc = (TextView) findViewById(R.id.CSEditorDesc);
		ImageView image = (ImageView)findViewById(R.id.CSEditorImage);

		//To log Critic name in Flurry
		FlurryManager.recordEvent(this,(csEditorsDeBean.getEditorfirstName()+"-"+csEditorsDeBean.getEditorLastName()));


		// Shown as first name, a space, then last name; the event above uses a hyphen between them
		// instead.
		name.setText(csEditorsDeBean.getEditorfirstName() + " "
				+ csEditorsDeBean.getEditorLastName());

		expertise.setText(csEditorsDeBean.getEditorExpertise());
		desc.setText(csEditorsDeBean.getEditorBio());
		image.setTag((csEditorsDeBean.getEditorPictureURL()));
		imageLoader.displayImage(csEditorsDeBean.getEditorPictureURL(), this, image);

		editorName = (TextView) findViewById(R.id.EditorName);
		cSEditorReviewAppImage = (ImageView) findViewById(R.id.CSEditorReviewAppImage);
		cSEditorReviewAppName = (TextView) findViewById(R.id.CSEditorReviewAppName);
		cSEditorReviewAppCompany = (TextView) findViewById(R.id.CSEditorReviewAppCompany);
		cSEditorReviewAppDesc = (TextView) findViewById(R.id.CSEditorReviewAppDesc);
		
		moreReviedApps = (RelativeLayout) findViewById(R.id.AppPackMore);
		//Get more reviewed apps list
		moreReviedAppsTask = new asyncMoreReviedApps();
		// Started only after every view is looked up, because onPreExecute runs inside execute()
		// and hides moreReviedApps and layoutAppPacks; starting earlier would reach a null
		// moreReviedApps.
		moreReviedAppsTask.execute();

		//Log Flurry event 'Expert and Critics Details'
		FlurryManager.recordEvent(this,FlurryManager.appExpertsCriticsDetails);
	}

	@Override
	protected void onStart() {
		super.onStart();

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
		
		// The dialog field is private to the inner task, but the outer class can still read it; it
		// is null if onPreExecute never ran.
		if (moreReviedAppsTask != null && moreReviedAppsTask.pbarDialog != null
				&& moreReviedAppsTask.pbarDialog.isShowing()) {
			moreReviedAppsTask.pbarDialog.dismiss();
		}
		
		// Drawables are released once, when the activity is destroyed.
		if (findViewById(R.id.cseditor_details_main) != null) {
			GeneralUtilities.unbindDrawables(findViewById(R.id.cseditor_details_main),this);
		}
		
		// Child views are removed only after their drawables have been unbound above.
		if (findViewById(R.id.cseditor_details_main) instanceof ViewGroup) {
			((ViewGroup) findViewById(R.id.cseditor_details_main)).removeAllViews();
		}
		
	}

	/**
	 * Opens SearchCategory; the View parameter lets it serve as a click handler.
	 */
	public void imageClick(View view){
		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);
	}

	@Override
	public boolean onSearchRequested() {

		Intent intent = new Intent(this, SearchCategory.class);
		startActivity(intent);

		// super is not called, so the system search UI is not opened; SearchCategory is started in
		// its place and false is returned.
		return false;
	}

	/**
	 * Class to make an asynchronous request to get the apps reviewed by the
	 * cseditor from web backend.
	 */
	private class asyncMoreReviedApps extends AsyncTask<Void, Void, Void> {

		/**
		 * Null until onPreExecute creates it on the UI thread.
		 */
		private ProgressDialog pbarDialog;

		// The indeterminate progress dialog
		@Override
		protected void onPreExecute() {
			// Create Progress bar
			pbarDialog = new ProgressDialog(CSEditorDetails.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
			// Both sections stay hidden unless onPostExecute receives a non-empty list.
			moreReviedApps.setVisibility(View.GONE);
			layoutAppPacks.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			CsEditorDataProvider detailsProvider = new CsEditorDataProvider();
			// The cast requires the provider to return an ArrayList, which the click listeners
			// later pass as a Serializable extra.
			appList = (ArrayList<ApplicationBean>) detailsProvider.morerReviewsForEditors(CSEditorDetails.this, csEditorsDeBean.getEditorId());

			return null;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// A null or empty list leaves both sections hidden; the finally block still
				// dismisses the dialog.
				if( appList != null && !appList.isEmpty()) {

					moreReviedApps.setVisibility(View.VISIBLE);
					layoutAppPacks.setVisibility(View.VISIBLE);

					// The rating comes from the first app as a string; with "3.5" the bar shows
					// 3.5 of 5 stars. Text that is not a number throws NumberFormatException, and
					// the catch below then skips the rest of the preview setup.
					String ratings = appList.get(0).getAverageOverallRating();
					RatingBar ratingStar = (RatingBar) findViewById(R.id.ratingImage);

					// setting values to ratings bar........................
					Float floatRating = null;
					if (ratings != null) {
						floatRating = new Float(ratings);
						ratingStar.setNumStars(5);			
						ratingStar.setRating(floatRating);
						ratingStar.setStepSize(0.5f);		
						// Indicator mode stops the user from changing the displayed rating.
						ratingStar.setIsIndicator(true);
					}

					cSEditorReviewAppImage.setTag(appList.get(0).getSmallImage());
					imageLoader.displayImage(appList.get(0).getSmallImage(), CSEditorDetails.this, cSEditorReviewAppImage);
					cSEditorReviewAppName.setText(appList.get(0).getDisplayName());
					cSEditorReviewAppCompany.setText(appList.get(0).getDeveloperCompanyName());
					// The preview text is the first review of the first app, cast to CSReviewBean;
					// an empty review list throws, and the catch below handles it.
					cSEditorReviewAppDesc.setText(((CSReviewBean) appList.get(0).getCsReviewList().get(0)).getEditorReviewText());

					// Tapping the preview opens AppDetail with the whole list at position 0.
					layoutAppPacks.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CSEditorDetails.this, AppDetail.class);
							intent.putExtra(LIST_DETAIL,(ArrayList<ApplicationBean>)appList);
							intent.putExtra(EXTRA_POSITION, 0);
							startActivity(intent);

						}
					});

					// Opens the full reviewed-app list, passing the list and editor bean under the
					// keys CSEditorReviewedApp reads.
					moreReviedApps.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CSEditorDetails.this, CSEditorReviewedApp.class);
							intent.putExtra("list", (ArrayList<ApplicationBean>)appList);
							intent.putExtra("csEditorsDeBean", csEditorsDeBean);
							startActivity(intent);
						}
					});
				}
			} catch (Exception e) {
				// Exceptions are only printed, so any views already filled keep their values.
				e.printStackTrace();
			}finally {
				// Dismiss the progress bar after it's all done
				if (pbarDialog.isShowing()) {
					pbarDialog.dismiss();
				}

			}

		}

	}

	
}

/*
 * Lists the user reviews of one application, whose bean is passed under the "list" extra. onCreate
 * shows the app name in a bold font loaded from assets, then starts loadReviews. That task fetches
 * the reviews in the background behind a progress dialog and stores them on the bean. It then
 * fills the list view, or shows the no-records text when there are no reviews.
 */
package com.cs.scout.apprecomm.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apprecomm.adapter.AppReviewAdapter;
import com.cs.scout.apprecomm.dataproviders.AppReviewProvider;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.List;

public class ReviewsActivity extends Activity {

	public static final String TAG = ReviewsActivity.class.getName();
	private ApplicationBean appBean;
	private List<CSReviewBean> listOfReviews;
	private TextView noRecords;
	private ProgressDialog pbarDialog;
	Typeface gRnBold;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.reviews);	
		
		gRnBold = Typeface.createFromAsset(getAssets(), "gothamrndbold.ttf");
		
		TextView appnameText = (TextView)findViewById(R.id.AppName);	
		TextView textDetailsHdr = (TextView)findViewById(R.id.TextDetailsHdr);
		
		appnameText.setTypeface(gRnBold);
		textDetailsHdr.setTypeface(gRnBold);
		
		noRecords = (TextView)findViewById(R.id.TextNoRecords);
		// The bean must be present, because its display name is read right away.
		appBean = (ApplicationBean)getIntent().getExtras().getSerializable("list");
		
		appnameText.setText(appBean.getDisplayName());	
		
		new loadReviews().execute();
		
		FlurryManager.recordEvent(this,FlurryManager.appReviews);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The load task may still be showing its dialog when the activity goes, so it is dismissed
		// here.
		if (pbarDialog != null && pbarDialog.isShowing()) {
			pbarDialog.dismiss();
		}
		
		// Each of these layouts is unbound only if it is found in the current view tree.
		if(findViewById(R.id.Review) != null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.Review), this);
		}
		if(findViewById(R.id.review_row_layout) != null){
			
			GeneralUtilities.unbindDrawables(findViewById(R.id.review_row_layout), this);
		}
		
		if(findViewById(R.id.appPacks_page_row_id)!=null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.appPacks_page_row_id), this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
private class loadReviews extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected void onPreExecute() 
		{
			pbarDialog = new ProgressDialog(ReviewsActivity.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show(); 
		}
		@Override
		protected Void doInBackground(Void... params) 	
		{
			listOfReviews  = new AppReviewProvider().getReviewForApp(ReviewsActivity.this,appBean);
			// The fetched list, even if null, is also stored on the bean.
			appBean.setCsReviewList(listOfReviews);
			return null;
		}
		protected void onProgressUpdate(Integer... progress) 
		{
		} 
		@Override
		protected void onPostExecute(Void result)
		{
			try 
			{
				pbarDialog.dismiss();
				
				// A null or empty result shows the no-records text. The list view is made visible
				// only when there are reviews.
				if(listOfReviews!=null && listOfReviews.size()!=0)
				{
					ListView listview  = (ListView)findViewById(R.id.RecommList);
					listview.setVisibility(View.VISIBLE);
					listview.setAdapter(new AppReviewAdapter(ReviewsActivity.this,listOfReviews));
					
				}
				else
				{
					noRecords.setVisibility(View.VISIBLE);
				}
			}	
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

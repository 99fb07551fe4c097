/*
 * Shows the editor list, and on a tap fetches that editor's full details before opening
 * CSEditorDetails. onCreate starts backTask, which shows the progress layout, clears the list
 * container's background, hides the search bar and loads csEditorsBeanList off the UI thread. It
 * then binds a CSEditorsAdapter when the list is not empty. onClick stores the tapped row's
 * position and starts csEditorsDetails_AT, which shows a non-cancelable dialog and loads the
 * details for that entry. It opens CSEditorDetails only when details came back. The dialog lives
 * in a field so onDestroy can dismiss it.
 */
package com.cs.scout.cseditor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cs.scout.R;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.bean.CsEditorBean;
import com.cs.scout.cseditor.adapter.CSEditorsAdapter;
import com.cs.scout.cseditor.dataproviders.CsEditorDataProvider;
import com.cs.scout.cseditor.dataproviders.CsEditorDetailsDataProvider;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.utilities.FlurryManager;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity is used to show the list of CS Editors by round corner images available.
 * 
 *
 */
public class MyCSEditors extends Activity implements View.OnClickListener {
	public static final String TAG = MyCSEditors.class.getSimpleName();
	private List<CsEditorBean> csEditorsBeanList = new ArrayList<CsEditorBean>();
	private LinearLayout csEditorsLayout, searchLayout, editorsListLayout, progressBarLayout;
	List csEditorsList;
	private CSEditorsAdapter mAdapter;
	/**
	 * Holds a list position, not an editor's id: onClick sets it from the row tag, and
	 * csEditorsDetails_AT uses it as an index into csEditorsBeanList.
	 */
	private int editorId;
	/**
	 * Created anew by each details request, which replaces the previous reference.
	 */
	private ProgressDialog pbarDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		setContentView(R.layout.cs_editors_list);			
	
		csEditorsLayout = (LinearLayout) findViewById(R.id.LayoutCSEditorsList);

		progressBarLayout = (LinearLayout) findViewById(R.id.CsEditLayoutProgress);
		
		searchLayout = (LinearLayout) findViewById(R.id.searchBar);
		
		editorsListLayout = (LinearLayout) findViewById(R.id.cseditorslist);
		
		// Started after the layouts are looked up, because onPreExecute changes three of them.
		new backTask().execute();
		
		FlurryManager.recordEvent(this,FlurryManager.appExpertsCritics);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (pbarDialog != null && pbarDialog.isShowing()) {
			pbarDialog.dismiss();
		}

		//method call to clear all drawables which are displayed on page 
		if(findViewById(R.id.cseditorslist) != null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.cseditorslist), this);
		}
		if(findViewById(R.id.CSEditors_Layout) != null){
			GeneralUtilities.unbindDrawables(findViewById(R.id.CSEditors_Layout), this);
		}	
	}

	@Override
	protected void onStop() {

		super.onStop();

	}
	
	/**
	 * Class to make an asynchronous request to get the CS Editors list from web backend.
	 * 
	 *
	 */
	private class backTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute()
		{
			progressBarLayout.setVisibility(View.VISIBLE);
			// The container's background and the search bar are removed for the load; nothing in
			// this class restores them.
			editorsListLayout.setBackgroundDrawable(null);
			searchLayout.setVisibility(View.GONE);
			
		}
			

		@Override
		protected Void doInBackground(Void... params) {

		
			 // Runs off the UI thread; the result may be null or empty.
			 csEditorsBeanList = new CsEditorDataProvider().csEditorListProvider(MyCSEditors.this);
			
			 return null;
		}
		

		protected void onProgressUpdate(Integer... values) {
			
			
		}

		@Override
		protected void onPostExecute(Void result) {

				try
				{
					progressBarLayout.setVisibility(View.GONE);
					
					// On a null or empty result, only the progress layout is hidden, and no list
					// is shown.
					if( csEditorsBeanList != null && !csEditorsBeanList.isEmpty()) {
						
						
						mAdapter = new CSEditorsAdapter(MyCSEditors.this, csEditorsBeanList);
						ListView listview = (ListView)findViewById(R.id.CSEditorsList);
						listview.setAdapter(mAdapter);
						listview.setVisibility(View.VISIBLE);
					
						
						
					} 
					
				} catch(Exception e) { e.printStackTrace(); }

		}
	}

	/**
	 * Class to make an asynchronous request to get the details of the selected
	 * cseditor from web backend.
	 */
	private class csEditorsDetails_AT extends AsyncTask<Void, Void, Void> {

		/**
		 * Null if the provider returns null, in which case no activity is started.
		 */
		private CSEditorDetailsBean detailsBean;

		@Override
		protected void onPreExecute() {

			// Create Progress bar
			pbarDialog = new ProgressDialog(MyCSEditors.this);
			pbarDialog.setMessage("Processing...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			CsEditorDetailsDataProvider detailsProvider = new CsEditorDetailsDataProvider();
			// editorId is used as a list index; after a tap on tag 1, this fetches the details for
			// csEditorsBeanList.get(1).
			detailsBean = detailsProvider.csEditorDetailsProvider(MyCSEditors.this, ((CsEditorBean)csEditorsBeanList.get(editorId)).getEditorId());
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {

			// The dialog is dismissed before the try, so it closes even if the lines after it
			// throw.
			if (pbarDialog.isShowing()) {
				pbarDialog.dismiss();
			}

			try
			{
				// A null result leaves the user on the list without any message.
				if(detailsBean != null) {

					Intent intent = new Intent(MyCSEditors.this, CSEditorDetails.class);
					intent.putExtra("csEditorDetails", detailsBean);
					startActivity(intent);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public void onClick(View v) 
	{
		// The row tag is read as an Integer list position; with tag 0, details for the first
		// editor are requested.
		editorId = (Integer)v.getTag();
		new csEditorsDetails_AT().execute();

	}
	
	@Override
	public boolean onSearchRequested() {
		
		Intent intent = new Intent( this, SearchCategory.class );	
	    startActivity(intent); 

         // super is not called, so SearchCategory opens in place of the system search UI, and
         // false is returned.
         return false;
    }
	
	
}

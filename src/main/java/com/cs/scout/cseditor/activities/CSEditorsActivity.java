/*
 * Lists the available editors and opens CSEditorDetails for the tapped one. onCreate starts
 * csEditorsList_AT, which shows the progress layout, then replaces csEditorsBeanList with the
 * provider's result off the UI thread. On the UI thread it then hides the progress layout and
 * binds a CSEditorsAdapter when the list is not empty. onClick builds the details bean from the
 * fields already in the list, without a further request, so it relies on the list having loaded.
 */
package com.cs.scout.cseditor.activities;

import android.app.Activity;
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
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity is used to show the list of CS Editors available.
 * 
 *
 */

public class CSEditorsActivity extends Activity implements View.OnClickListener {

	public static final String TAG = CSEditorsActivity.class.getSimpleName();
	private ListView listview;
	/**
	 * Starts empty and is replaced by the background task's result, which may be null.
	 */
	private List<CsEditorBean> csEditorsBeanList = new ArrayList<CsEditorBean>();
	private LinearLayout csEditorsLayout, progressBarLayout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.cs_editors_list);			
	
		csEditorsLayout = (LinearLayout) findViewById(R.id.LayoutCSEditorsList);

		progressBarLayout = (LinearLayout) findViewById(R.id.CsEditLayoutProgress);

		// Started last, because onPreExecute uses progressBarLayout, which must be looked up
		// first.
		new csEditorsList_AT().execute();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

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
	
	/** A row, tagged with its position by CSEditorsAdapter, opens that editor's details. */
	public void onClick(View v) {
		// The tag must be an Integer index into the current list; with tag 2, the third editor's
		// fields are copied.
		CsEditorBean editor = csEditorsBeanList.get((Integer) v.getTag());
		CSEditorDetailsBean details = new CSEditorDetailsBean();
		details.setEditorId(editor.getEditorId());
		details.setEditorfirstName(editor.getEditorFirstName());
		details.setEditorLastName(editor.getEditorLastName());
		details.setEditorExpertise(editor.getEditorExpertise());
		details.setEditorBio(editor.getEditorBio());
		details.setEditorPictureURL(editor.getEditorPictureURL());
		// The extra key matches the one CSEditorDetails reads in onCreate.
		startActivity(new Intent(this, CSEditorDetails.class).putExtra("csEditorDetails", details));
	}

	public void imageClick(View view){	
		Intent intent = new Intent(this, SearchCategory.class);	
		startActivity(intent);
	}


	/**
	 * Class to make an asynchronous request to get the CS Editors list from web backend.
	 * 
	 *
	 */
	private class csEditorsList_AT extends AsyncTask<Void, Void, Void> {  

		private CSEditorsAdapter mAdapter;

		@Override
		protected void onPreExecute() {
			
			progressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs off the UI thread and replaces the field's list rather than filling it.
			csEditorsBeanList = new CsEditorDataProvider().csEditorListProvider(CSEditorsActivity.this);

			return null;
		}

		protected void onProgressUpdate(Integer... values) {	
		}

		//This method is just update the CS Editors details
		@Override
		protected void onPostExecute(Void result) {
			
			progressBarLayout.setVisibility(View.GONE);
			listview = (ListView) findViewById(R.id.CSEditorsList);
			
			// On a null or empty result, only the progress layout is hidden, and the list view
			// keeps the visibility set in the layout.
			if( csEditorsBeanList != null && !csEditorsBeanList.isEmpty()) {
				
				mAdapter = new CSEditorsAdapter(CSEditorsActivity.this, csEditorsBeanList);
				listview.setAdapter(mAdapter);
				listview.setVisibility(View.VISIBLE);	
				
			} else {
				progressBarLayout.setVisibility(View.GONE);				
			}

		}
	}
}

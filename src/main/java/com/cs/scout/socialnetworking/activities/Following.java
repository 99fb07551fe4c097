package com.cs.scout.socialnetworking.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cs.scout.R;
import com.cs.scout.utilities.GeneralUtilities;

/**
 * Activity represents list of startUsers/appExperts


 */
public class Following extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staruserlist);
	}

	
	 @Override
		protected void onPause() {
			super.onPause();
		}
		
		 /* (non-Javadoc)
		 * @see android.app.Activity#onStop()
		 */
		@Override
		protected void onStop() {
			super.onStop();
		}
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Unbinds the list layout's drawables. The null check skips a layout without this id.
			if(findViewById(R.id.statUserlist_main)!=null) {
				GeneralUtilities.unbindDrawables(findViewById(R.id.statUserlist_main),this);
			}
			// instanceof is false for null, so a missing layout is skipped.
			if(	findViewById(R.id.statUserlist_main) instanceof ViewGroup){
				((ViewGroup)(findViewById(R.id.statUserlist_main))).removeAllViews(); 
			}
	}
	
}

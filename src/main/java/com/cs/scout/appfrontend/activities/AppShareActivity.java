package com.cs.scout.appfrontend.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.MyAndroidAppListDataProvider;
import com.cs.scout.appfrontend.uirenderer.MyAndroidAppListUI;
import com.cs.scout.bean.MyAndroidAppListBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;
import com.cs.scout.utilities.AppShareUtil;
import com.cs.scout.utilities.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's installed apps with a check box each; the share button opens the share popup
 * with the checked apps.
 */
public class AppShareActivity extends Activity {

	public static final String TAG = AppShareActivity.class.getName();

	MyAndroidAppListUI appListUI = new MyAndroidAppListUI();
	List<MyAndroidAppListBean> appList;
	Button shareButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharelist);
		shareButton = (Button) findViewById(R.id.share);
		// Enabled once the list and its adapter exist.
		shareButton.setEnabled(false);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<MyAndroidAppListBean> selected = appListUI.mAdapter.getCheckedPositions();
				if (selected.isEmpty()) {
					Toast.makeText(AppShareActivity.this, "Please select at least one app.", Toast.LENGTH_SHORT).show();
				} else {
					AppShareUtil appShareUtil = new AppShareUtil();
					String shareText = appShareUtil.getShareTextInstalledApps(selected);
					ArrayList<String[]> pinIt = appShareUtil.getPinItDetailsInstalledApps(selected,
							GeneralUtilities.getUserProfileId(AppShareActivity.this));
					ShareDSDiscoveryApp.getsharedPopup(AppShareActivity.this, shareText, pinIt);
				}
			}
		});
		new LoadInstalledApps().execute();
	}

	/** The wall post of the share popup comes back here after the Facebook login. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null)
				new ShareDSDiscoveryApp().throughFacebookonWall(this, data.getStringExtra("comment"),
						data.getStringExtra("shareExtra"));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			new AppRecomondationExceptionHandler().showAlertDialog(this, "Error contacting Facebook");
		}
	}

	/** Reads the installed apps off the UI thread, then fills MyAndroidList. */
	private class LoadInstalledApps extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			appList = new MyAndroidAppListDataProvider().getInstalledApps(false, AppShareActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			appListUI.setUIparameters(findViewById(R.id.app_share_main), appList, AppShareActivity.this);
			findViewById(R.id.noappText).setVisibility(appList.isEmpty() ? View.VISIBLE : View.GONE);
			shareButton.setEnabled(true);
		}
	}
}

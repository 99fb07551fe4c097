package com.cs.scout.notification.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cs.scout.R;
import com.cs.scout.utilities.GeneralUtilities;

/**
 * Notification list screen. Drawables are unbound and the root's children are removed on destroy;
 * both steps are skipped when the root id is absent.
 */
public class NotificationList extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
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
		if (findViewById(R.id.notification_list) != null)
			GeneralUtilities.unbindDrawables(findViewById(R.id.notification_list), this);
		if (findViewById(R.id.notification_list) instanceof ViewGroup)
			((ViewGroup) findViewById(R.id.notification_list)).removeAllViews();
	}
}

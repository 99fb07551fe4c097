package com.cs.scout.notification.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.scout.notification.dataproviders.AppPackInstalledDataProvider;

/**
 * Sends each app that is installed on or removed from the device to the logged-in profile's
 * installed apps on the server, off the main thread.
 */
public class InstalledAppsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context appContext = context.getApplicationContext();
		final String packageName = intent.getData().getSchemeSpecificPart();
		final boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
		final PendingResult result = goAsync();
		new Thread() {
			@Override
			public void run() {
				try {
					if (added) {
						new AppPackInstalledDataProvider().putInstalledAps(packageName, appContext);
					} else {
						new AppPackInstalledDataProvider().removeInstalledAps(packageName, appContext);
					}
				} finally {
					result.finish();
				}
			}
		}.start();
	}
}

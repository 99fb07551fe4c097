package com.cs.scout.exceptionHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Shows an error message to the user in an alert dialog with an OK button.
 */
public class AppRecomondationExceptionHandler {

	private static final String TAG = AppRecomondationExceptionHandler.class.getName();

	/**
	 * May be called from any thread: off the UI thread the dialog is posted to the main looper.
	 * A dialog needs an Activity window, so for any other context, or an Activity that is
	 * finishing or destroyed, the message is only logged.
	 */
	public void showAlertDialog(final Context context, final String message) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showAlertDialog(context, message);
				}
			});
			return;
		}
		if (!(context instanceof Activity)) {
			Log.w(TAG, "No Activity to show the message: " + message);
			return;
		}
		// A child of an ActivityGroup or TabActivity has no window of its own to attach to.
		Activity activity = (Activity) context;
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		if (activity.isFinishing() || activity.isDestroyed()) {
			Log.w(TAG, "Activity finishing or destroyed, message not shown: " + message);
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}

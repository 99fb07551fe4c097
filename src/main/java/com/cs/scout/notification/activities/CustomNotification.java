package com.cs.scout.notification.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SlidingDrawer;

import com.cs.scout.R;
import com.cs.scout.utilities.GeneralUtilities;

/**
 * Screen with a sliding drawer whose handle button shows an open or closed arrow to match the
 * drawer's state.
 */
public class CustomNotification extends Activity {
	/**
	 * Notification ID
	 */
	private static final int NOTIFICATION_ID = 1;
	private Button slideHandleButton;
	private SlidingDrawer slidingDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customnotification);

		slideHandleButton = (Button) findViewById(R.id.slideHandleButton);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);

		// The listeners use the handle field, so it has to be looked up before either listener can
		// fire.
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					public void onDrawerOpened() {
						slideHandleButton
								.setBackgroundResource(R.drawable.openarrow);
					}
				});
		/**
		 * Set the handle drawable when the slide drawer is closed
		 */

		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					public void onDrawerClosed() {
						slideHandleButton
								.setBackgroundResource(R.drawable.closearrow);

					}
				});

	}

	/**
	 * clearing activity
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * clearing activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drawables under the root are unbound once, at destroy. If the layout has no view with
		// this id, nothing is done.
		if (findViewById(R.id.customnotification) != null)
			GeneralUtilities.unbindDrawables(
					findViewById(R.id.customnotification), this);
		// The instanceof test also fails on null, so a missing root is skipped rather than cast.
		if (findViewById(R.id.customnotification) instanceof ViewGroup)
			((ViewGroup) findViewById(R.id.customnotification))
					.removeAllViews();
	}

}

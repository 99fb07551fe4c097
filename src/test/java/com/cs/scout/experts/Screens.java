package com.cs.scout.experts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertTrue;

/** Small helpers of the experts tests: the stored login, starting screens, waiting, list rows. */
final class Screens {

	private Screens() {
	}

	/** Stores the profile id the star-user calls send as the own id; null for a guest. */
	static void user(String profileId) {
		AppDriver.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("shLoginDtls", Context.MODE_PRIVATE)
				.edit().putString("profileId", profileId).commit();
	}

	static <T extends Activity> T start(Class<T> type, String extra, Serializable value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extra != null) {
			intent.putExtra(extra, value);
		}
		return AppDriver.start(type, intent);
	}

	static void waitFor(AppDriver.Condition condition) {
		assertTrue("timed out", AppDriver.settle(20000, condition));
	}

	/** Waits until the list has at least n rows. */
	static void waitForRows(final ListView list, final int n) {
		waitFor(new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of a view tree that are not hidden. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView())
				: new ArrayList<String>();
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static Intent nextStarted() {
		return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void look(Activity activity, String name) throws Exception {
		AppDriver.savePng(activity, new File("target/screens/" + name + ".png"));
	}
}

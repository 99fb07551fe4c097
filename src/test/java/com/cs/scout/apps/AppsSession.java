package com.cs.scout.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import scoutstart.AppDriver;

/** Test helper: the login state the login screen stores, and small waits on screens. */
public final class AppsSession {

	private AppsSession() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a named login as LoginActivity does (users of stubs/server/data-apps.json). */
	static void login(String user, String profileId, String first, String last) {
		AppDriver.startServer();
		app().getSharedPreferences("shLoginDtls", 0).edit().putString("username", user)
				.putString("password", user + "123").putString("firstName", first).putString("lastName", last)
				.putString("profileId", profileId).commit();
		app().getSharedPreferences("shLogin", 0).edit().putString("LoginProfileID", profileId)
				.putBoolean("LoggedIn", true).putBoolean("NonLoggedIn", false).commit();
	}

	/** Stores the guest state of LoginActivity's guest entry (no named profile). */
	static void guest(String guestId) {
		AppDriver.startServer();
		app().getSharedPreferences("shLogin", 0).edit().putString("NonLoginProfileID", guestId)
				.putBoolean("NonLoggedIn", true).putBoolean("LoggedIn", false).commit();
	}

	static Intent intent(Class<? extends Activity> type) {
		return new Intent(app(), type);
	}

	static boolean waitFor(long ms, AppDriver.Condition condition) {
		return AppDriver.settle(ms, condition);
	}

	/** Waits until a showing dialog shows the text. */
	static boolean waitForDialog(long ms, final String text) {
		return AppDriver.settle(ms, new AppDriver.Condition() {
			public boolean met() {
				StringBuilder out = new StringBuilder();
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing()) {
						collect(d.getWindow().getDecorView(), out);
					}
				}
				return out.toString().contains(text);
			}
		});
	}

	/** The user's reward points as the server holds them. */
	public static long rewards(String profileId) {
		try {
			java.net.URLConnection c = new java.net.URL("http://localhost/api/profiles/" + profileId + "/rewards").openConnection();
			String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
			return Long.parseLong(body.replaceAll("[^0-9]", ""));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the latest dialog once it shows, waiting up to ms. */
	static String dialogText(long ms) {
		AppDriver.settle(ms, new AppDriver.Condition() {
			public boolean met() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(android.view.View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

package com.cs.scout.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.utilities.HttpManager;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import scoutstart.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the account screens: stored logins, the server's answers, popups. */
public final class Account {

	private Account() {
	}

	/** Stores a login as the login screen leaves it, for the start and the screens after it. */
	public static void storeLogin(String user, String password, String profileId) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("shLoginDtls", 0).edit().putString("username", user)
				.putString("password", password).putString("profileId", profileId).commit();
		app.getSharedPreferences("shLogin", 0).edit().putBoolean("LoggedIn", true)
				.putString("LoginProfileID", profileId).commit();
	}

	/** Logs in on the login screen and waits for it to open home (home itself is not built). */
	public static void logIn(String user, String password) throws Exception {
		LoginActivity login = AppDriver.start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.EditTextUsrName)).setText(user);
		((EditText) login.findViewById(R.id.EditTextPassword)).setText(password);
		click(login, R.id.ButtonLogin);
		until(20000, new AppDriver.Condition() {
			public boolean met() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (home == null || !home.getComponent().getClassName().equals(Intro.class.getName())) {
			throw new AssertionError("login of " + user + " did not open home: " + home);
		}
	}

	/** Calls the local server directly: "POST path form" or "GET path"; returns status and body. */
	public static String server(String method, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/api/" + path).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) {
			body.write(b);
		}
		return c.getResponseCode() + " " + body.toString("UTF-8");
	}

	/** Replaces the app's session cookie by one the server never gave out. */
	public static void expireSession() throws Exception {
		Field field = HttpManager.class.getDeclaredField("httpclient");
		field.setAccessible(true);
		BasicClientCookie cookie = new BasicClientCookie("SCOUTSESSION", "expired");
		cookie.setDomain("localhost");
		cookie.setPath("/");
		((DefaultHttpClient) field.get(HttpManager.getInstance())).getCookieStore().addCookie(cookie);
	}

	/** Waits until a dialog with a view of the given id shows, and returns it. */
	public static Dialog waitForDialog(final long maxMs, final int id) {
		AppDriver.settle(maxMs, new AppDriver.Condition() {
			public boolean met() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The error popup (layout error_popup) once it shows. */
	public static Dialog popup(long maxMs) {
		return waitForDialog(maxMs, R.id.errorText);
	}

	/** The text of the error popup once it shows. */
	public static String popupText(long maxMs) {
		return ((TextView) popup(maxMs).findViewById(R.id.errorText)).getText().toString();
	}

	public static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds or maxMs passes. */
	public static boolean until(long maxMs, AppDriver.Condition condition) {
		return AppDriver.settle(maxMs, condition);
	}
}

package com.cs.scout.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.cs.scout.R;
import com.cs.scout.apps.AppsSession;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.notification.util.InstalledAppsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import scoutstart.AppDriver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The installed apps reach the profile on the server: the full list at login, then each install and removal. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

	Context app;
	String profileId;

	@Before
	public void newUser() throws Exception {
		AppDriver.startServer();
		app = RuntimeEnvironment.getApplication();
		String user = "apps" + System.nanoTime();
		profileId = new JSONObject(http("POST", "profiles", "username=" + user + "&password=pw1&rewardsOptInFlag=true&emailAddress=" + user + "@example.com")).getString("profileId");
		LoginActivity login = AppDriver.start(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.EditTextUsrName)).setText(user);
		((EditText) login.findViewById(R.id.EditTextPassword)).setText("pw1");
		install("com.example.chessmaster");
		((Button) login.findViewById(R.id.ButtonLogin)).performClick();
		AppDriver.next(20000);
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	static String http(String method, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/api/" + path).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			body.write(b);
		return body.toString("UTF-8");
	}

	/** The server leaves a profile's installed apps out of its recommendations. */
	boolean recommended(String packageName) {
		try {
			return http("GET", "apps/recommended?profileId=" + profileId + "&numResults=50&startIndex=0", null)
					.contains("\"" + packageName + "\"");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void loginSendsTheInstalledList() throws Exception {
		assertTrue(AppDriver.settle(10000, () -> !recommended("com.example.chessmaster")));
		assertTrue(recommended("com.example.wordquest"));
	}

	@Test
	public void eachInstallAndRemovalIsSent() throws Exception {
		assertTrue(AppDriver.settle(10000, () -> !recommended("com.example.chessmaster")));
		final long before = AppsSession.rewards(profileId);
		// Sent to the receiver by name: Robolectric does not match the manifest filter's package: data.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wordquest")).setClass(app, InstalledAppsReceiver.class));
		assertTrue(AppDriver.settle(10000, () -> !recommended("com.example.wordquest")));
		assertTrue(AppDriver.settle(10000, () -> AppsSession.rewards(profileId) == before + 20)); // recorded as MOBILE_APP_DOWNLOAD
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.wordquest")).setClass(app, InstalledAppsReceiver.class));
		assertTrue(AppDriver.settle(10000, () -> recommended("com.example.wordquest")));
	}
}

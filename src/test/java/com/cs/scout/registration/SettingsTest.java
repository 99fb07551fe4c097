package com.cs.scout.registration;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.bean.NotificationBean;
import com.cs.scout.login.Account;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.notification.database.NotificationDB;
import com.cs.scout.registration.activity.AppSettings;
import com.cs.scout.search.activities.SearchCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings as the menus open it: notifications, social logouts, app logout, header buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private AppSettings open() {
		return AppDriver.start(AppSettings.class, new Intent(app, AppSettings.class).putExtra("show", 1));
	}

	private int alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	@Test
	public void notificationsOffAndOnStoreTheFlagAndStopOrStartTheAlarms() throws Exception {
		Account.logIn("dave", "dave123");
		new NotificationDB().putContext(app, Collections.singletonList(new NotificationBean()), null);
		AppSettings settings = open();
		AppDriver.savePng(settings, new File("target/screens/settings.png"));
		CheckBox off = (CheckBox) settings.findViewById(R.id.turnOffScout);
		assertFalse(off.isChecked());
		off.setChecked(true);
		assertFalse(app.getSharedPreferences("shLogin", 0).getBoolean("notificationRunning", true));
		assertEquals(0, alarms());
		assertEquals(0, new NotificationDB().getContext(app).size());
		off.setChecked(false);
		assertTrue(app.getSharedPreferences("shLogin", 0).getBoolean("notificationRunning", false));
		assertEquals(3, alarms());
	}

	@Test
	public void socialNetworkAndMicroblogLogoutsRemoveTheirTokens() {
		app.getSharedPreferences("facebook", 0).edit().putString("facebook_token", "t1").commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "o1")
				.putString("oauth_token_secret", "s1").commit();
		AppSettings settings = open();
		Account.click(settings, R.id.fbLogoutBtn);
		assertFalse(app.getSharedPreferences("facebook", 0).contains("facebook_token"));
		assertEquals(app.getString(R.string.Facebook_Logout), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		Account.click(open(), R.id.twLogoutBtn);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("oauth_token"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("oauth_token_secret"));
		assertEquals(app.getString(R.string.Twitter_Logout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appLogoutClearsTheLoginAndReturnsToTheLoginScreen() throws Exception {
		Account.logIn("dave", "dave123");
		AppSettings settings = open();
		Account.click(settings, R.id.LogoutAppScoutBtn);
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, shadowOf(settings).getResultCode());
		assertFalse(app.getSharedPreferences("shLogin", 0).contains("LoginProfileID"));
		assertFalse(app.getSharedPreferences("shLoginDtls", 0).contains("username"));
		assertEquals(0, alarms());
	}

	@Test
	public void headerButtonsOpenHomeAndSearch() {
		AppSettings settings = open();
		ViewGroup header = (ViewGroup) settings.findViewById(R.id.AppName).getParent();
		header.getChildAt(0).performClick();
		Intent home = shadowOf(settings).getNextStartedActivity();
		assertEquals(CSAppTabActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		header.getChildAt(2).performClick();
		assertEquals(SearchCategory.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}

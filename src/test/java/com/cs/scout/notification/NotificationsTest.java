package com.cs.scout.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.cs.scout.R;
import com.cs.scout.bean.NotificationBean;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.notification.activities.CustomNotification;
import com.cs.scout.notification.activities.NotificationList;
import com.cs.scout.notification.adapter.NotificationAdapter;
import com.cs.scout.notification.dataproviders.NotificationDataProvider;
import com.cs.scout.notification.util.AlarmUtils;
import com.cs.scout.notification.util.NotificationService;
import com.cs.scout.registration.activity.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification jobs: scheduled by login and the settings, fetched into the local table, listed in Intro's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest {

	Context app;

	@Before
	public void setUp() {
		AppDriver.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	List<String> scheduledActions() {
		List<String> actions = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		return actions;
	}

	/** Runs the job the way its alarm would, and waits until the service has done it. */
	void runJob(String action) {
		PendingIntent job = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				job = alarm.operation;
		Intent intent = job == null ? new Intent(app, NotificationService.class).setAction(action)
				: shadowOf(job).getSavedIntent();
		Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
	}

	List<NotificationBean> stored() {
		return new NotificationDataProvider().notifyProvider(app);
	}

	@Test
	public void loginStartsJobsWhoseNotificationsIntrosDrawerLists() throws Exception {
		LoginActivity login = AppDriver.start(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.EditTextUsrName)).setText("ann");
		((EditText) login.findViewById(R.id.EditTextPassword)).setText("secret");
		((Button) login.findViewById(R.id.ButtonLogin)).performClick();
		assertEquals(Intro.class, AppDriver.next(20000).getClass());
		assertTrue(scheduledActions().contains(NotificationService.ACTION_BACKGROUND_SYNC));
		assertTrue(scheduledActions().contains(NotificationService.ACTION_STAR_NOTIFICATIONS));
		runJob(NotificationService.ACTION_NOTIFICATION_EVENTS);
		assertTrue(AppDriver.settle(20000, () -> !stored().isEmpty()));
		final Intro intro = AppDriver.start(Intro.class, new Intent(app, Intro.class));
		AppDriver.settle(20000, () -> ((ListView) intro.findViewById(R.id.listNotification)).getAdapter() != null);
		SlidingDrawer drawer = (SlidingDrawer) intro.findViewById(R.id.SlidingDrawer);
		drawer.open();
		AppDriver.savePng(intro, new File("target/notifications-drawer.png"));
		assertTrue(AppDriver.texts(intro).contains("You earned 100 reward points for joining Scout."));
		assertEquals("1", ((android.widget.TextView) intro.findViewById(R.id.notification123)).getText().toString());
		drawer.close();
		assertTrue(stored().isEmpty());
	}

	@Test
	public void aNotificationOfTodayShowsItsAge() {
		NotificationBean today = new NotificationBean();
		today.setNotificationText("New app picks are waiting for you.");
		today.setStatusDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		List<NotificationBean> items = new ArrayList<NotificationBean>();
		items.add(today);
		Activity list = AppDriver.start(NotificationList.class, new Intent(app, NotificationList.class));
		View row = new NotificationAdapter(list, items).getView(0, null, null);
		String age = ((android.widget.TextView) row.findViewById(R.id.NotifyTime)).getText().toString();
		assertTrue(age, age.matches("\\d+ (hrs|minutes|seconds) ago"));
	}

	@Test
	public void starJobStoresEachNewStarNotificationOnce() {
		app.getSharedPreferences("shLoginDtls", 0).edit().putString("profileId", "p1002").commit();
		runJob(NotificationService.ACTION_STAR_NOTIFICATIONS);
		assertTrue(AppDriver.settle(20000, () -> stored().size() == 2));
		assertEquals("Dev Rao reviewed a new puzzle game.", stored().get(0).getNotificationText());
		runJob(NotificationService.ACTION_STAR_NOTIFICATIONS);
		AppDriver.settle(1500, () -> false);
		assertEquals(2, stored().size());
	}

	@Test
	public void settingsTurnTheJobsOffAndOn() {
		app.getSharedPreferences("shLogin", 0).edit().putBoolean("notificationRunning", true).commit();
		AppSettings settings = AppDriver.start(AppSettings.class, new Intent(app, AppSettings.class));
		CheckBox turnOff = (CheckBox) settings.findViewById(R.id.turnOffScout);
		assertFalse(turnOff.isChecked());
		turnOff.performClick();
		assertTrue(scheduledActions().isEmpty());
		assertFalse(app.getSharedPreferences("shLogin", 0).getBoolean("notificationRunning", true));
		turnOff.performClick();
		assertEquals(3, scheduledActions().size());
		assertTrue(scheduledActions().contains(NotificationService.ACTION_NOTIFICATION_EVENTS));
	}

	@Test
	public void clearCacheJobEmptiesTheHomeLists() throws Exception {
		app.getSharedPreferences("home_books", 0).edit().putString("p1001", "x").commit();
		AppDriver.start(com.cs.scout.ScoutActivity.class, new Intent(app, com.cs.scout.ScoutActivity.class));
		assertTrue(scheduledActions().contains(NotificationService.ACTION_CLEAR_CACHE));
		runJob(NotificationService.ACTION_CLEAR_CACHE);
		assertTrue(AppDriver.settle(10000, () -> !app.getSharedPreferences("home_books", 0).contains("p1001")));
	}

	@Test
	public void notificationScreensShow() throws Exception {
		Activity list = AppDriver.start(NotificationList.class, new Intent(app, NotificationList.class));
		assertTrue(list.findViewById(R.id.NotifyText) != null);
		AppDriver.savePng(list, new File("target/notification-list.png"));
		CustomNotification custom = AppDriver.start(CustomNotification.class, new Intent(app, CustomNotification.class));
		((SlidingDrawer) custom.findViewById(R.id.SlidingDrawer)).open();
		AppDriver.savePng(custom, new File("target/custom-notification.png"));
		assertEquals(R.drawable.openarrow,
				shadowOf(custom.findViewById(R.id.slideHandleButton).getBackground()).getCreatedFromResId());
	}
}

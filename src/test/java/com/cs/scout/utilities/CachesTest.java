package com.cs.scout.utilities;

import android.content.Context;
import android.content.Intent;

import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.BookBean;
import com.cs.scout.notification.util.NotificationService;
import com.cs.scout.socialnetworking.database.SharedPrefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background caches: the home lists and the surprise-me list, stored per profile. */
@RunWith(RobolectricTestRunner.class)
public class CachesTest {

	Context app;
	SharedPrefrences pref = new SharedPrefrences();

	@Before
	public void loggedIn() {
		AppDriver.startServer();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("shLogin", 0).edit().putBoolean("LoggedIn", true).putString("LoginProfileID", "p1003").commit();
	}

	/** Starts the service as its callers do, with the static context set first. */
	void run(Intent intent) {
		UpdatePrefrencesService.context = app;
		Robolectric.buildService(UpdatePrefrencesService.class, intent).create().startCommand(0, 1);
	}

	int stored(String file) {
		try {
			return pref.readObjectPreferences(app, file, "p1003", null).size();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void eachScreensListIsStoredAndStillShown() {
		List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
		apps.add(new ApplicationBean());
		UpdatePrefrencesService.apps = apps;
		run(new Intent(app, UpdatePrefrencesService.class));
		assertTrue(AppDriver.settle(10000, () -> stored("home_apps") == 1));
		List<BookBean> books = new ArrayList<BookBean>();
		books.add(new BookBean());
		books.add(new BookBean());
		UpdatePrefrencesService.books = books;
		run(new Intent(app, UpdatePrefrencesService.class));
		assertTrue(AppDriver.settle(10000, () -> stored("home_books") == 2));
		assertEquals(1, apps.size());
		assertEquals(2, books.size());
	}

	@Test
	public void backgroundSyncStoresTheSurpriseMeList() {
		Robolectric.buildService(NotificationService.class,
				new Intent(app, NotificationService.class).setAction(NotificationService.ACTION_BACKGROUND_SYNC))
				.create().startCommand(0, 1);
		assertTrue(AppDriver.settle(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
		run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(AppDriver.settle(10000, () -> stored("SurpriseMeApp") > 0));
	}
}

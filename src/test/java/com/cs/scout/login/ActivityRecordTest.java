package com.cs.scout.login;

import android.app.Activity;
import android.content.Intent;

import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.login.dataproviders.RatingDataProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Activity records and ratings as the content screens send them, and what the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecordTest {

	private Activity screen;

	@Before
	public void server() {
		AppDriver.startServer();
		screen = AppDriver.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	private static long balance() throws Exception {
		String reply = Account.server("GET", "profiles/p3007/rewards", null);
		return Long.parseLong(new JSONObject(reply.substring(4)).getString("rewardsBalance"));
	}

	private static int ratings(String packageName) throws Exception {
		JSONArray apps = new JSONObject(Account.server("GET", "apps/recommended?numResults=100", null)
				.substring(4)).getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("packageName").equals(packageName)) {
				return apps.getJSONObject(i).getInt("cumulativeNumUsersRated");
			}
		}
		return -1;
	}

	/** Runs the call off the main thread, as the screens' background tasks do. */
	private static <T> T inBackground(Callable<T> call) throws Exception {
		return Executors.newSingleThreadExecutor().submit(call).get();
	}

	private static boolean balanceBecomes(final long value) {
		return AppDriver.settle(20000, new AppDriver.Condition() {
			public boolean met() {
				try {
					return balance() == value;
				} catch (Exception e) {
					return false;
				}
			}
		});
	}

	@Test
	public void recordedActivityEarnsItsPoints() throws Exception {
		Account.storeLogin("jay", "jay123", "p3007");
		long before = balance();
		new RecordDataProvider().recordActivityProvider(screen, "MOBILE_APP_DOWNLOAD");
		assertTrue(balanceBecomes(before + 20));
	}

	@Test
	public void ratingIsKeptAndRecorded() throws Exception {
		Account.storeLogin("jay", "jay123", "p3007");
		long before = balance();
		int rated = ratings("com.example.stepcounter");
		final RatingDataProvider provider = new RatingDataProvider();
		String code = inBackground(new Callable<String>() {
			public String call() {
				return provider.userRating(screen, "com.example.stepcounter", "4");
			}
		});
		assertEquals("SUCCESS", code);
		assertEquals(200, provider.getFlag());
		assertEquals(rated + 1, ratings("com.example.stepcounter"));
		assertTrue(balanceBecomes(before + 5));
	}

	@Test
	public void ratingRefusedByTheServerShowsItsText() throws Exception {
		inBackground(new Callable<String>() {
			public String call() {
				return new RatingDataProvider().userRating(screen, "com.example.stepcounter", "4");
			}
		});
		assertEquals("No profile with the id 'null'", Account.popupText(5000));
	}
}

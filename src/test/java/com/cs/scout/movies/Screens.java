package com.cs.scout.movies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import scoutstart.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the movie and TV tests: a profile of their own, hosted children, list rows. */
public final class Screens {

	private Screens() {
	}

	/** Starts the server and signs in as a new profile of the server (a guest profile id). */
	public static String signIn(boolean named) throws Exception {
		AppDriver.startServer();
		InputStream in = new URL("http://localhost/api/profiles/guest").openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		String id = body.replaceAll("(?s).*\"profileId\"\\s*:\\s*\"([^\"]+)\".*", "$1");
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("shLogin", 0).edit().putBoolean(named ? "LoggedIn" : "NonLoggedIn", true)
				.putString(named ? "LoginProfileID" : "NonLoginProfileID", id).commit();
		return id;
	}

	/** The server's for-you answer for the user ("" for none): shows the likes it has stored. */
	public static String forYou(String user, String entity) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://api.rovicorp.com/snrpreview/v2.1/amgvideo/foryou?apikey=YOUR_API_KEY&sig="
				+ new com.cs.scout.movies.dataproviders.MoviesProvider().getSignature() + "&userid=" + user
				+ "&entitytype=" + entity + "&size=100").openConnection();
		if (c.getResponseCode() != 200) {
			return "";
		}
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** ActivityGroup children start under Robolectric only with the sdk-sandbox flag off. */
	public static void allowGroups() throws Exception {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		f.set(null, flags);
		// Robolectric answers getParent() from its own record, which the group's
		// LocalActivityManager does not set: each child gets its group before onCreate
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new EmptyCallbacks() {
			public void onActivityPreCreated(Activity activity, android.os.Bundle state) {
				Activity group = (Activity) org.robolectric.util.ReflectionHelpers.getField(activity, "mParent");
				if (group != null) {
					shadowOf(activity).setParent(group);
				}
			}
		});
	}

	private static class EmptyCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity a, android.os.Bundle b) {
		}

		public void onActivityStarted(Activity a) {
		}

		public void onActivityResumed(Activity a) {
		}

		public void onActivityPaused(Activity a) {
		}

		public void onActivityStopped(Activity a) {
		}

		public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
		}

		public void onActivityDestroyed(Activity a) {
		}
	}

	/**
	 * Starts the surprise-me tab's group with the extras its tab page gives (className, packageName
	 * of the module's activities), with the page as its parent when one is given.
	 */
	public static com.cs.scout.SurpriseMeActivtiyGroup surpriseMe(Activity page, String module, String className)
			throws Exception {
		allowGroups();
		Context app = RuntimeEnvironment.getApplication();
		Intent tab = new Intent(app, com.cs.scout.SurpriseMeActivtiyGroup.class).putExtra("className", className)
				.putExtra("packageName", app.getPackageName() + "." + module + ".activities.");
		return page == null ? AppDriver.start(com.cs.scout.SurpriseMeActivtiyGroup.class, tab)
				: child(com.cs.scout.SurpriseMeActivtiyGroup.class, tab, page);
	}

	/** Starts a tab's content activity with the tab's intent, its host as parent. */
	public static <T extends Activity> T child(Class<T> type, Intent intent, Activity host) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}

	/** Runs the looper until the list shows at least n rows (true) or 10 s pass. */
	public static boolean rows(final ListView list, final int n) {
		boolean met = AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n && list.getVisibility() == View.VISIBLE;
			}
		});
		// lays the rows out, so that their texts are there to read
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return met;
	}

	/** Scrolls the list to its last row and waits until its row count changes; false if it stays. */
	public static boolean scrollToEnd(final ListView list) {
		final int before = list.getAdapter().getCount();
		scrollDown(list);
		return AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() != before && list.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Scrolls the list to its last row, as a user would, without waiting for a next page. */
	public static void scrollDown(ListView list) {
		int last = list.getAdapter().getCount() - 1;
		for (int i = 0; i < 2; i++) {
			list.setSelection(last);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
		}
	}

	/** The row view at the position, as the list would draw it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Shares from a details screen by e-mail, as the share popup offers it, and gives the mailed text. */
	public static String mailedShare(Activity details, int shareButton) {
		details.findViewById(shareButton).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.cs.scout.R.id.linear4).performClick();
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return mail.getStringExtra(Intent.EXTRA_TEXT);
	}
}

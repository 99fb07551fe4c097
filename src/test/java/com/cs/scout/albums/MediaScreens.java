package com.cs.scout.albums;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import scoutstart.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the album and book tests: a fresh guest, child screens, list waits. */
public final class MediaScreens {

	private MediaScreens() {
	}

	/** Asks the server for a fresh guest profile and enters the app as that guest. */
	public static String enterAsGuest() throws Exception {
		InputStream in = new URL("http://localhost/api/profiles/guest").openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		String id = body.replaceAll("(?s).*\"profileId\"\\s*:\\s*\"([^\"]+)\".*", "$1");
		RuntimeEnvironment.getApplication().getSharedPreferences("shLogin", 0).edit()
				.putBoolean("LoggedIn", false).putBoolean("NonLoggedIn", true)
				.putString("NonLoginProfileID", id).commit();
		return id;
	}

	/** Starts a screen whose getParent() is the given activity, as a tab or group child. */
	public static <T extends Activity> T child(Class<T> type, Intent intent, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/**
	 * Lets ActivityGroup start its children under Robolectric (see android-build.md), and has
	 * each child answer getParent() with its group from onCreate on, as on Android (Robolectric
	 * answers from its own record, which the group's LocalActivityManager does not set).
	 */
	public static void sandboxFlagOff() throws Exception {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity activity, android.os.Bundle state) {
				Activity group = (Activity) org.robolectric.util.ReflectionHelpers.getField(activity, "mParent");
				if (group != null) {
					shadowOf(activity).setParent(group);
				}
			}
			public void onActivityCreated(Activity activity, android.os.Bundle state) {
			}
			public void onActivityStarted(Activity activity) {
			}
			public void onActivityResumed(Activity activity) {
			}
			public void onActivityPaused(Activity activity) {
			}
			public void onActivityStopped(Activity activity) {
			}
			public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
			}
			public void onActivityDestroyed(Activity activity) {
			}
		});
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		f.set(null, flags);
	}

	/** Waits until the list shows an adapter with at least one row; returns the row count. */
	public static int rows(final ListView list) {
		AppDriver.settle(15000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Lays the list out, as scrolling would, until its adapter has no more pages; false on timeout. */
	public static boolean pagedToEnd(final ListView list) {
		return AppDriver.settle(15000, new AppDriver.Condition() {
			public boolean met() {
				layout(list);
				try {
					return !(Boolean) list.getAdapter().getClass().getMethod("isHasMoreResults").invoke(list.getAdapter());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	/**
	 * Starts a screen while the network stalls: the app's requests wait at the shared cookie
	 * store of its HTTP client until 31 seconds have passed on the main looper.
	 */
	public static <T> T stalled(java.util.concurrent.Callable<T> start) throws Exception {
		Object store = org.robolectric.util.ReflectionHelpers.getField(com.cs.scout.utilities.HttpManager.getInstance(), "sCookieStore");
		synchronized (store) {
			T screen = start.call();
			for (long end = System.currentTimeMillis() + 10000; !waitingAt(store) && System.currentTimeMillis() < end;) {
				Thread.sleep(20);
			}
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
			return screen;
		}
	}

	private static boolean waitingAt(Object store) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getState() == Thread.State.BLOCKED) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().equals(store.getClass().getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Lays the list out so that its rows exist, as on a screen. */
	public static void layout(ListView list) {
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}
}

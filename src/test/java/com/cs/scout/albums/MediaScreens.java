package com.cs.scout.albums;

import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import scoutstart.AppDriver;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the album and book tests: a fresh guest, list waits. */
public final class MediaScreens {

	private MediaScreens() {
	}

	/** Asks the server for a fresh guest profile and enters the app as that guest. */
	public static String enterAsGuest() throws Exception {
		String id = com.cs.scout.movies.Screens.signIn(false);
		RuntimeEnvironment.getApplication().getSharedPreferences("shLogin", 0).edit()
				.putBoolean("LoggedIn", false).commit();
		return id;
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
				return !loading(list);
			}
		});
	}

	/** Whether the list's adapter waits for a next page: its last row is then the loading row. */
	public static boolean loading(ListView list) {
		try {
			return (Boolean) list.getAdapter().getClass().getMethod("isHasMoreResults").invoke(list.getAdapter());
		} catch (NoSuchMethodException e) {
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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

package com.cs.scout.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.apps.criticpicks.CriticPicksApp;
import com.cs.scout.utilities.HttpManager;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 30 s watchdog of the app lists: a load that hangs is cancelled and offers Retry and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class LoadWatchdogTest {

	@Test
	public void aHangingHomeLoadOffersRetryWhichLoadsTheList() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		CSAppTabActivity home = startWhileServerHangs(CSAppTabActivity.class);
		AlertDialog popup = watchdogPopup(home);
		assertEquals("Cancel", popup.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) home.findViewById(R.id.RecommList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 16));
	}

	@Test
	public void aHangingPicksLoadOffersRetryWhichLoadsThePicks() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		CriticPicksApp picks = startWhileServerHangs(CriticPicksApp.class);
		watchdogPopup(picks).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) picks.findViewById(R.id.CriticsList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 11));
	}

	@Test
	public void aHangingNextHomePageCancelledLoadsOnTheNextScroll() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final CSAppTabActivity home = AppHomeTest.loaded();
		final ListView list = (ListView) home.findViewById(R.id.RecommList);
		whileServerHangs(() -> home.onScroll(list, 10, 6, 16));
		watchdogPopup(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.onScroll(list, 10, 6, 16);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 24));
	}

	@Test
	public void aHangingNextPicksPageCancelledLoadsOnTheNextScroll() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final CriticPicksApp picks = AppDriver.start(CriticPicksApp.class, AppsSession.intent(CriticPicksApp.class));
		final ListView list = (ListView) picks.findViewById(R.id.CriticsList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 11));
		whileServerHangs(() -> picks.onScroll(list, 5, 6, 11));
		watchdogPopup(picks).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		picks.onScroll(list, 5, 6, 11);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 12));
	}

	/** Starts the screen while every connection the client may open to the server is taken. */
	private static <T extends Activity> T startWhileServerHangs(final Class<T> type) throws Exception {
		final List<T> started = new ArrayList<T>();
		whileServerHangs(() -> started.add(AppDriver.start(type, new Intent(AppsSession.app(), type))));
		return started.get(0);
	}

	/** Runs the action while every connection the client may open to the server is taken, past the 30 s watchdog. */
	static void whileServerHangs(Runnable action) throws Exception {
		Field field = HttpManager.class.getDeclaredField("httpclient");
		field.setAccessible(true);
		ClientConnectionManager connections = ((DefaultHttpClient) field.get(HttpManager.getInstance())).getConnectionManager();
		List<ManagedClientConnection> held = new ArrayList<ManagedClientConnection>();
		try {
			for (int port : new int[] { 80, -1 }) {
				for (int i = 0; i < 2; i++) {
					held.add(connections.requestConnection(new HttpRoute(new HttpHost("localhost", port, "http")), null)
							.getConnection(2, TimeUnit.SECONDS));
				}
			}
			action.run();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		} finally {
			for (ManagedClientConnection connection : held) {
				connections.releaseConnection(connection, 0, TimeUnit.MILLISECONDS);
			}
		}
	}

	private static AlertDialog watchdogPopup(Activity activity) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing() && activity.getString(R.string.MSG_network_failure)
					.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				assertEquals("Retry", ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no watchdog popup");
	}
}

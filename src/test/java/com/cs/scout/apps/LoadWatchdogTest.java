package com.cs.scout.apps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.utilities.HttpManager;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app home's 30 s watchdog: a load that hangs is cancelled and offers Retry and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class LoadWatchdogTest {

	@Test
	public void aHangingLoadOffersRetryWhichLoadsTheList() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		ClientConnectionManager connections = ((DefaultHttpClient) field(HttpManager.getInstance(), "httpclient")).getConnectionManager();
		List<ManagedClientConnection> held = new ArrayList<ManagedClientConnection>();
		// the server stops answering: every connection the client may open to it is taken
		for (int port : new int[] { 80, -1 }) {
			for (int i = 0; i < 2; i++) {
				held.add(connections.requestConnection(new HttpRoute(new HttpHost("localhost", port, "http")), null)
						.getConnection(2, TimeUnit.SECONDS));
			}
		}
		CSAppTabActivity home;
		try {
			home = AppDriver.start(CSAppTabActivity.class, AppsSession.intent(CSAppTabActivity.class));
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		} finally {
			for (ManagedClientConnection connection : held) {
				connections.releaseConnection(connection, 0, TimeUnit.MILLISECONDS);
			}
		}
		AlertDialog popup = watchdogPopup(home);
		assertEquals("Retry", popup.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", popup.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) home.findViewById(R.id.RecommList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 16));
	}

	private static AlertDialog watchdogPopup(CSAppTabActivity home) {
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && home.getString(R.string.MSG_network_failure).equals(
					String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no watchdog popup");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}

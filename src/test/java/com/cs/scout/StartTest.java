package com.cs.scout;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: launcher to the login screen, a login against the server's data, an empty field. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	@Test
	public void noStoredLoginOpensLoginScreen() throws Exception {
		Activity launcher = AppDriver.start(ScoutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScoutActivity.class));
		assertTrue(launcher.isFinishing());
		assertEquals(LoginActivity.class, AppDriver.next(5000).getClass());
	}

	@Test
	public void loginWithServerUserReachesHome() throws Exception {
		LoginActivity login = login("ann", "secret");
		Activity home = AppDriver.next(20000);
		assertEquals(Intro.class, home.getClass());
		assertTrue(login.isFinishing());
		assertEquals("ann", home.getSharedPreferences("shLoginDtls", 0).getString("username", null));
		assertTrue(home.getSharedPreferences("shLogin", 0).getBoolean("LoggedIn", false));
	}

	@Test
	public void emptyPasswordShowsItsMessage() throws Exception {
		login("ann", "");
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enterallfields),
				ShadowToast.getTextOfLatestToast());
	}

	private LoginActivity login(String user, String password) {
		LoginActivity login = AppDriver.start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.EditTextUsrName)).setText(user);
		((EditText) login.findViewById(R.id.EditTextPassword)).setText(password);
		((Button) login.findViewById(R.id.ButtonLogin)).performClick();
		return login;
	}
}

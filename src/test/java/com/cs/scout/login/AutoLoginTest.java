package com.cs.scout.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.cs.scout.R;
import com.cs.scout.ScoutActivity;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.registration.activity.UpdateProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start with a stored login: home, the e-mail popup, a refused login. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private ScoutActivity start() {
		return AppDriver.start(ScoutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScoutActivity.class));
	}

	@Test
	public void storedLoginLogsInAndOpensHome() throws Exception {
		Account.storeLogin("ann", "secret", null);
		ScoutActivity launcher = start();
		assertEquals(Intro.class, AppDriver.next(20000).getClass());
		assertTrue(launcher.isFinishing());
		assertEquals("p1001", launcher.getSharedPreferences("shLogin", 0).getString("LoginProfileID", null));
		assertEquals("Ann", launcher.getSharedPreferences("shLoginDtls", 0).getString("firstName", null));
	}

	@Test
	public void storedLoginWithBlankEmailAsksForItInUpdateProfile() throws Exception {
		Account.storeLogin("bob", "bob123", null);
		ScoutActivity launcher = start();
		assertEquals(launcher.getString(R.string.login_email_address), Account.popupText(20000));
		Account.click(Account.popup(0), R.id.btnOk);
		Activity next = AppDriver.next(5000);
		assertEquals(UpdateProfile.class, next.getClass());
		assertTrue(next.getIntent().getBooleanExtra("invalidEmail", false));
	}

	@Test
	public void refusedStoredLoginOpensLoginScreen() throws Exception {
		Account.storeLogin("ann", "wrong", null);
		start();
		assertEquals(LoginActivity.class, AppDriver.next(20000).getClass());
	}

	@Test
	public void failedStoredLoginOffersRetryOrCancel() throws Exception {
		Account.storeLogin("lou", "lou123", null);
		final ScoutActivity launcher = start();
		AppDriver.settle(20000, new AppDriver.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.MSG_communicationError),
				org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		Account.idle();
		assertTrue(launcher.isFinishing());
	}
}

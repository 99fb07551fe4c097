package com.cs.scout.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cs.scout.R;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.registration.activity.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: server errors, guest entry, forced password change and rewards opt-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private LoginActivity open() {
		return AppDriver.start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	private LoginActivity login(String user, String password) {
		LoginActivity login = open();
		((EditText) login.findViewById(R.id.EditTextUsrName)).setText(user);
		((EditText) login.findViewById(R.id.EditTextPassword)).setText(password);
		Account.click(login, R.id.ButtonLogin);
		return login;
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void wrongPasswordShowsTheServersText() throws Exception {
		login("ann", "nope");
		AppDriver.settle(20000, new AppDriver.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid username or password", shadowOf(dialog).getMessage().toString());
		assertEquals("Retry", dialog.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void eachFailedLoginShowsItsOwnText() throws Exception {
		LoginActivity login = login("lou", "lou123");
		assertEquals(login.getString(R.string.MSG_communicationError), retryDialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		Account.idle();
		ShadowAlertDialog.reset();
		((EditText) login.findViewById(R.id.EditTextUsrName)).setText("ann");
		((EditText) login.findViewById(R.id.EditTextPassword)).setText("nope");
		Account.click(login, R.id.ButtonLogin);
		assertEquals("Invalid username or password", retryDialogText());
	}

	private static String retryDialogText() {
		AppDriver.settle(20000, new AppDriver.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void guestEntryOpensHomeAsGuest() throws Exception {
		LoginActivity login = open();
		Account.click(login, R.id.guestlogin);
		Account.click(Account.waitForDialog(0, R.id.buttonCont), R.id.buttonCont);
		assertEquals(Intro.class, AppDriver.next(20000).getClass());
		assertTrue(login.getSharedPreferences("shLogin", 0).getBoolean("NonLoggedIn", false));
		assertFalse(login.getSharedPreferences("shLogin", 0).getBoolean("LoggedIn", true));
		String guest = login.getSharedPreferences("shLogin", 0).getString("NonLoginProfileID", null);
		assertTrue(Account.server("GET", "profiles/" + guest + "/rewards", null).startsWith("200 "));
	}

	@Test
	public void guestPopupRegisterOpensRegistration() throws Exception {
		LoginActivity login = open();
		Account.click(login, R.id.guestlogin);
		Dialog popup = Account.waitForDialog(0, R.id.buttonReg);
		Account.click(popup, R.id.buttonReg);
		assertEquals(RegistrationActivity.class, AppDriver.next(1000).getClass());
		assertFalse(popup.isShowing());
	}

	@Test
	public void forcedPasswordChangeChecksBothFieldsAndPostsTheNewPassword() throws Exception {
		final LoginActivity login = login("erin", "erin123");
		Dialog change = Account.waitForDialog(20000, R.id.Editpasssword);
		assertEquals("erin", ((EditText) change.findViewById(R.id.EditTextUserName)).getText().toString());
		Account.click(change, R.id.buttonReg);
		assertEquals("Both passwords are mandatory", Account.popupText(0));
		Account.click(Account.popup(0), R.id.btnOk);
		type(change, R.id.Editpasssword, "new-erin");
		type(change, R.id.EditRepassword, "other");
		Account.click(change, R.id.buttonReg);
		assertEquals("The passwords that you entered do not match.  They must be the same.", Account.popupText(0));
		assertEquals("", ((EditText) change.findViewById(R.id.EditRepassword)).getText().toString());
		Account.click(Account.popup(0), R.id.btnOk);
		type(change, R.id.Editpasssword, "new-erin");
		type(change, R.id.EditRepassword, "new-erin");
		Account.click(change, R.id.buttonReg);
		assertEquals(Intro.class, AppDriver.next(20000).getClass());
		assertEquals("new-erin", login.getSharedPreferences("shLoginDtls", 0).getString("password", null));
		assertTrue(Account.server("POST", "login", "username=erin&password=new-erin")
				.contains("\"passwordResetSinceLastMMAAccess\":\"false\""));
	}

	@Test
	public void passwordChangeThenOptInWhenNotOptedIn() throws Exception {
		login("fay", "fay123");
		Dialog change = Account.waitForDialog(20000, R.id.Editpasssword);
		type(change, R.id.Editpasssword, "new-fay");
		type(change, R.id.EditRepassword, "new-fay");
		Account.click(change, R.id.buttonReg);
		Account.click(Account.waitForDialog(20000, R.id.ChkBoxNonLogin), R.id.buttonReg);
		assertEquals(Intro.class, AppDriver.next(5000).getClass());
		assertTrue(AppDriver.settle(20000, optedIn("fay", "new-fay")));
	}

	@Test
	public void optInPopupPostsTheOptIn() throws Exception {
		login("gus", "gus123");
		Dialog optIn = Account.waitForDialog(20000, R.id.ChkBoxNonLogin);
		Button accept = (Button) optIn.findViewById(R.id.buttonReg);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Login_nonoptedin_popupCont),
				accept.getText().toString());
		Account.click(optIn, R.id.buttonReg);
		assertEquals(Intro.class, AppDriver.next(5000).getClass());
		assertTrue(AppDriver.settle(20000, optedIn("gus", "gus123")));
	}

	@Test
	public void optInCancelReturnsToTheForm() throws Exception {
		LoginActivity login = login("cara", "cara123");
		Account.click(Account.waitForDialog(20000, R.id.ChkBoxNonLogin), R.id.buttonCont);
		assertTrue(login.findViewById(R.id.LayoutLogin).isShown());
		assertFalse(login.getSharedPreferences("shLogin", 0).getBoolean("LoggedIn", true));
		assertFalse(login.isFinishing());
	}

	private static AppDriver.Condition optedIn(final String user, final String password) {
		return new AppDriver.Condition() {
			public boolean met() {
				try {
					return Account.server("POST", "login", "username=" + user + "&password=" + password)
							.contains("\"rewardsOptIn\":\"true\"");
				} catch (Exception e) {
					return false;
				}
			}
		};
	}
}

package com.cs.scout.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cs.scout.R;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.login.activities.ResetPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgot password: from the login screen, by e-mail or text, and the failure message. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private ResetPassword open(String name, int via) throws Exception {
		LoginActivity login = AppDriver.start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		Account.click(login, R.id.ForgotPass);
		ResetPassword reset = (ResetPassword) AppDriver.next(1000);
		assertFalse(reset.findViewById(R.id.ResetPswdBtn).isEnabled());
		((EditText) reset.findViewById(R.id.EditPassword)).setText(name);
		assertTrue(reset.findViewById(R.id.ResetPswdBtn).isEnabled());
		((RadioButton) reset.findViewById(via)).setChecked(true);
		Account.click(reset, R.id.ResetPswdBtn);
		return reset;
	}

	@Test
	public void resetByEmailSetsANewPasswordOnTheServer() throws Exception {
		open("hal@example.com", R.id.NotificationByEmail);
		assertEquals("Your password has been reset and you'll receive an email with a new temporary password.",
				Account.popupText(20000));
		assertTrue(Account.server("POST", "login", "username=hal&password=hal123").startsWith("400 "));
	}

	@Test
	public void resetByTextShowsItsMessageAndUnknownUserFails() throws Exception {
		ResetPassword reset = open("max", R.id.NotificationBySms);
		assertEquals(reset.getString(R.string.resetpasswordsuccess), Account.popupText(20000));
		Account.click(Account.popup(0), R.id.btnOk);
		assertEquals("", ((EditText) reset.findViewById(R.id.EditPassword)).getText().toString());
		assertFalse(reset.findViewById(R.id.ResetPswdBtn).isEnabled());
		((EditText) reset.findViewById(R.id.EditPassword)).setText("nobody");
		Account.click(reset, R.id.ResetPswdBtn);
		assertEquals(reset.getString(R.string.resetpasswordfailed), Account.popupText(20000));
	}
}

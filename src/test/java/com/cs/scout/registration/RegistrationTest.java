package com.cs.scout.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.login.Account;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.registration.activity.RegistrationActivity;
import com.cs.scout.socialnetworking.activities.FBLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration from the login screen: field rules, the profile, the survey popup, social prefill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private RegistrationActivity open() throws Exception {
		LoginActivity login = AppDriver.start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		Account.click(login, R.id.ButtonRegister);
		return (RegistrationActivity) AppDriver.next(1000);
	}

	private static void fill(Activity reg, String... values) {
		int[] ids = { R.id.EditTextUserName, R.id.EditTextFirstName, R.id.EditLastName, R.id.EditEmailAddress,
				R.id.Editmdn, R.id.Editpasssword, R.id.EditRepassword };
		for (int i = 0; i < ids.length; i++) {
			((EditText) reg.findViewById(ids[i])).setText(values[i]);
		}
	}

	@Test
	public void allFieldsAreMandatoryPasswordsMustMatchAndTermsEnableContinue() throws Exception {
		RegistrationActivity reg = open();
		assertFalse(reg.findViewById(R.id.Continue).isEnabled());
		((CheckBox) reg.findViewById(R.id.regCheckbox)).setChecked(true);
		assertTrue(reg.findViewById(R.id.Continue).isEnabled());
		fill(reg, "nora", "Nora", "", "nora@example.com", "5550123", "pw1", "pw1");
		Account.click(reg, R.id.Continue);
		assertEquals("All fields are mandatory", Account.popupText(0));
		Account.click(Account.popup(0), R.id.btnOk);
		fill(reg, "nora", "Nora", "Vale", "nora@example.com", "5550123", "pw1", "pw2");
		Account.click(reg, R.id.Continue);
		assertEquals("The passwords that you entered do not match.  They must be the same.", Account.popupText(0));
		((CheckBox) reg.findViewById(R.id.regCheckbox)).setChecked(false);
		assertFalse(reg.findViewById(R.id.Continue).isEnabled());
	}

	@Test
	public void registerLogsInAndAsksTheFourSurveyQuestionsThenOpensHome() throws Exception {
		RegistrationActivity reg = open();
		AppDriver.savePng(reg, new File("target/screens/registration.png"));
		((CheckBox) reg.findViewById(R.id.regCheckbox)).setChecked(true);
		fill(reg, "olga", "Olga", "Berg", "olga@example.com", "5550124", "olga-pw", "olga-pw");
		Account.click(reg, R.id.Continue);
		for (int n = 1; n <= 4; n++) {
			Dialog survey = Account.waitForDialog(20000, R.id.SurveyAnswersOuter);
			assertEquals("Question " + n + " of 4", ((TextView) survey.findViewById(R.id.TitleTV3)).getText().toString());
			ViewGroup answers = (ViewGroup) survey.findViewById(R.id.SurveyAnswersOuter);
			answers.getChildAt(0).performClick();
			Account.idle();
		}
		Activity home = AppDriver.next(20000);
		assertEquals(Intro.class, home.getClass());
		assertTrue(reg.isFinishing());
		assertTrue(home.getSharedPreferences("shLogin", 0).getBoolean("LoggedIn", false));
		String login = Account.server("POST", "login", "username=olga&password=olga-pw");
		for (String question : new String[] { "q_genre", "q_music", "q_reading", "q_movies" }) {
			assertTrue(login, login.contains("\"attributeName\":\"" + question + "\""));
		}
		assertTrue(Account.server("GET", "profiles/" + home.getSharedPreferences("shLogin", 0)
				.getString("LoginProfileID", null) + "/rewards", null).contains("\"rewardsBalance\":\"1"));
	}

	@Test
	public void takenUserNameShowsTheServersText() throws Exception {
		RegistrationActivity reg = open();
		((CheckBox) reg.findViewById(R.id.regCheckbox)).setChecked(true);
		fill(reg, "ann", "Ann", "Other", "ann2@example.com", "5550125", "pw", "pw");
		Account.click(reg, R.id.Continue);
		assertEquals("Username already taken", Account.popupText(20000));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void socialLoginFillsNamesAndEmail() throws Exception {
		RegistrationActivity reg = open();
		Account.click(reg, R.id.fbConnect);
		ShadowActivity.IntentForResult forResult = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(FBLogin.class.getName(), forResult.intent.getComponent().getClassName());
		FBLogin fb = AppDriver.start(FBLogin.class, forResult.intent);
		shadowOf(reg).receiveResult(forResult.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		final EditText first = (EditText) reg.findViewById(R.id.EditTextFirstName);
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return first.getText().length() > 0;
			}
		});
		assertEquals("Dana", first.getText().toString());
		assertEquals("Reyes", ((EditText) reg.findViewById(R.id.EditLastName)).getText().toString());
		assertEquals("dana.reyes@example.com", ((EditText) reg.findViewById(R.id.EditEmailAddress)).getText().toString());
	}
}

package com.cs.scout.registration;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.bean.NotificationBean;
import com.cs.scout.login.Account;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.login.activities.LoginActivity;
import com.cs.scout.notification.database.NotificationDB;
import com.cs.scout.registration.activity.UpdateProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen opened from home: fields, saving, the personalize button, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateProfileTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private UpdateProfile open() {
		return AppDriver.start(UpdateProfile.class, new Intent(RuntimeEnvironment.getApplication(), UpdateProfile.class));
	}

	private static TextView field(UpdateProfile screen, int id) {
		return (TextView) screen.findViewById(id);
	}

	@Test
	public void changedNamePostedAndThanked() throws Exception {
		Account.logIn("ivy", "ivy123");
		UpdateProfile screen = open();
		AppDriver.savePng(screen, new File("target/screens/profile.png"));
		assertEquals("Ivy", field(screen, R.id.EditTextFirst).getText().toString());
		assertEquals("ivy@example.com", field(screen, R.id.EditTextEmail).getText().toString());
		field(screen, R.id.EditTextLast).setText("Fox-Lane");
		Account.click(screen, R.id.ShareButtonProfile);
		assertEquals("Thanks! We've updated your profile", Account.popupText(20000));
		Account.click(Account.popup(0), R.id.btnOk);
		assertEquals(Intro.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Account.server("POST", "login", "username=ivy&password=ivy123").contains("\"lastName\":\"Fox-Lane\""));
	}

	@Test
	public void emptyEmailIsRefusedAndTheServersErrorIsShown() throws Exception {
		Account.logIn("ivy", "ivy123");
		UpdateProfile screen = open();
		field(screen, R.id.EditTextEmail).setText("");
		Account.click(screen, R.id.ShareButtonProfile);
		assertEquals("Please enter your email address.", Account.popupText(0));
		Account.click(Account.popup(0), R.id.btnOk);
		field(screen, R.id.EditTextEmail).setText("ivy-at-example");
		Account.click(screen, R.id.ShareButtonProfile);
		assertEquals("Invalid e-mail address ivy-at-example", Account.popupText(20000));
	}

	@Test
	public void onlyAChangeTheServerTookIsStored() throws Exception {
		Account.logIn("ivy", "ivy123");
		Context app = RuntimeEnvironment.getApplication();
		UpdateProfile screen = open();
		field(screen, R.id.EditTextEmail).setText("ivy-at-example");
		Account.click(screen, R.id.ShareButtonProfile);
		assertEquals("Invalid e-mail address ivy-at-example", Account.popupText(20000));
		assertEquals("ivy@example.com", app.getSharedPreferences("shLoginDtls", 0).getString("email", null));
		Account.click(Account.popup(0), R.id.btnOk);
		screen = open();
		field(screen, R.id.EditTextLast).setText("Fox-Ray");
		Account.click(screen, R.id.ShareButtonProfile);
		assertEquals("Thanks! We've updated your profile", Account.popupText(20000));
		assertEquals("Fox-Ray", app.getSharedPreferences("shLoginDtls", 0).getString("lastName", null));
	}

	@Test
	public void personalizeShownOnlyWhileQuestionsRemain() throws Exception {
		Account.logIn("ivy", "ivy123");
		assertEquals(View.VISIBLE, open().findViewById(R.id.button_editPQ).getVisibility());
		Account.logIn("dave", "dave123");
		assertEquals(View.INVISIBLE, open().findViewById(R.id.button_editPQ).getVisibility());
	}

	@Test
	public void logoutClearsTheLoginAndStopsTheAlarms() throws Exception {
		Account.logIn("ivy", "ivy123");
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
		NotificationBean note = new NotificationBean();
		note.setNotificationText("New pick for you");
		new NotificationDB().putContext(app, Collections.singletonList(note), null);
		UpdateProfile screen = open();
		Account.click(screen, R.id.button_logout);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertFalse(app.getSharedPreferences("shLogin", 0).contains("LoggedIn"));
		assertNull(app.getSharedPreferences("shLoginDtls", 0).getString("password", null));
		assertEquals(0, new NotificationDB().getContext(app).size());
		assertEquals(0, SurveyProvider.getQuestionCount(app));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}
}

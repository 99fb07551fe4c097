package com.cs.scout.registration;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.appfrontend.parser.SurveyParser;
import com.cs.scout.login.Account;
import com.cs.scout.registration.activity.Personalize;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.registration.bean.ProfileBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Personalize, from the profile screen: the stored questions one at a time, and none left. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private Personalize open() throws Exception {
		UpdateProfile profile = AppDriver.start(UpdateProfile.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateProfile.class));
		Account.click(profile, R.id.button_editPQ);
		return (Personalize) AppDriver.next(1000);
	}

	@Test
	public void answersTheRemainingQuestionsOneAtATime() throws Exception {
		Account.logIn("kim", "kim123");
		Personalize screen = open();
		String[] expected = { "Which music do you listen to most?", "How do you like to read books?",
				"Which movies do you enjoy most?" };
		for (int n = 1; n <= 3; n++) {
			assertEquals("Question " + n + " of 3", ((TextView) screen.findViewById(R.id.ques_number)).getText().toString());
			assertEquals(expected[n - 1], ((TextView) screen.findViewById(R.id.qstn_header)).getText().toString());
			TableRow first = (TableRow) ((TableLayout) screen.findViewById(R.id.answerTable)).getChildAt(0);
			first.getChildAt(0).performClick();
			final Personalize current = screen;
			AppDriver.settle(20000, new AppDriver.Condition() {
				public boolean met() {
					return current.isFinishing() || org.robolectric.Shadows.shadowOf(current).peekNextStartedActivity() != null;
				}
			});
			if (n < 3) {
				screen = (Personalize) AppDriver.next(0);
			}
		}
		assertTrue(screen.isFinishing());
		String login = Account.server("POST", "login", "username=kim&password=kim123");
		assertTrue(login, login.contains("q_music") && login.contains("q_reading") && login.contains("q_movies"));
	}

	@Test
	public void aRefusedAnswerKeepsTheSurveyOpen() throws Exception {
		Account.logIn("kim", "kim123");
		Context app = RuntimeEnvironment.getApplication();
		SurveyProvider.clearSurveyTable(app);
		new SurveyParser().surveyParse("{\"surveyId\":\"9\",\"questions\":["
				+ "{\"attributeName\":\"q_retired\",\"questionText\":\"Retired?\",\"answers\":{\"surveyAnswerId\":\"1\",\"answerText\":\"Yes\"}}]}",
				app, new ProfileBean());
		final Personalize screen = AppDriver.start(Personalize.class, new Intent(app, Personalize.class));
		assertEquals("Question 1 of 1", ((TextView) screen.findViewById(R.id.ques_number)).getText().toString());
		((TableRow) ((TableLayout) screen.findViewById(R.id.answerTable)).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(AppDriver.settle(20000, new AppDriver.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}));
		AppDriver.settle(2000, new AppDriver.Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
		assertFalse(screen.isFinishing());
		assertFalse(app.getSharedPreferences("surveyQuestion", 0).getBoolean("surveyComplete", false));
		assertEquals(1, SurveyProvider.getQuestionCount(app));
	}

	@Test
	public void noQuestionsLeftSaysSurveyComplete() throws Exception {
		Account.logIn("dave", "dave123");
		Personalize screen = AppDriver.start(Personalize.class,
				new Intent(RuntimeEnvironment.getApplication(), Personalize.class));
		assertEquals("Survey Complete!!! No Questions to Display", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}

package com.cs.scout.registration;

import android.content.Context;

import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.appfrontend.parser.SurveyParser;
import com.cs.scout.bean.SurveyAnswerBean;
import com.cs.scout.bean.SurveyQuestionsBean;
import com.cs.scout.login.Account;
import com.cs.scout.registration.bean.ProfileBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;

/** The questionnaire kept in the local database after a login. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		AppDriver.startServer();
	}

	@Test
	public void loginStoresTheQuestionsNotYetAnswered() throws Exception {
		Account.logIn("ivy", "ivy123");
		Set<String> ids = new LinkedHashSet<String>();
		for (SurveyQuestionsBean question : SurveyProvider.getSurveyQuestionData(app)) {
			ids.add(question.getQuestionID());
		}
		assertEquals("[q_music, q_reading, q_movies]", ids.toString());
		assertEquals(3, SurveyProvider.getQuestionCount(app));
		List<String> answers = new ArrayList<String>();
		for (SurveyAnswerBean answer : SurveyProvider.getSurveyAnswerData("q_music", app)) {
			answers.add(answer.getAnswerTxt());
		}
		assertEquals(4, answers.size());
		assertEquals(true, answers.contains("Jazz"));
	}

	@Test
	public void countsQuestionsWithOneAnswerEachAndAnEmptyTable() throws Exception {
		SurveyProvider.clearSurveyTable(app);
		assertEquals(0, SurveyProvider.getQuestionCount(app));
		new SurveyParser().surveyParse("{\"surveyId\":\"9\",\"questions\":["
				+ "{\"attributeName\":\"a\",\"questionText\":\"A?\",\"answers\":{\"surveyAnswerId\":\"1\",\"answerText\":\"Yes\"}},"
				+ "{\"attributeName\":\"b\",\"questionText\":\"B?\",\"answers\":{\"surveyAnswerId\":\"2\",\"answerText\":\"No\"}},"
				+ "{\"attributeName\":\"c\",\"questionText\":\"C?\",\"answers\":{\"surveyAnswerId\":\"3\",\"answerText\":\"Maybe\"}}]}",
				app, new ProfileBean());
		assertEquals(3, SurveyProvider.getQuestionCount(app));
		SurveyProvider.clearSurveyQnA("b", app);
		assertEquals(2, SurveyProvider.getQuestionCount(app));
	}
}

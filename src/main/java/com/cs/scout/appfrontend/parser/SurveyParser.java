package com.cs.scout.appfrontend.parser;

import android.content.Context;

import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.DBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores survey questions and answers in the local database, skipping questions the profile has
 * already answered.
 */
public class SurveyParser {

    public static final String TAG = SurveyParser.class.getName();
    private String questionId, questionText, answerText, answerId;
    private HashMap<String, HashMap<String, String>> survey = new HashMap<String, HashMap<String, String>>();
    private List<HashMap<String, List<String>>> surveyList = new ArrayList<HashMap<String, List<String>>>();
    private HashMap<String, String> answersMap = new HashMap<String, String>();

    public List<HashMap<String, List<String>>> surveyParse(String response,
	    Context context, ProfileBean profileBean) throws JSONException {

	// surveyId is saved and the table cleared before any question is read; a response without
	// questions or surveyId throws before the table is touched.
	JSONObject jsonObj = new JSONObject(response);
	JSONArray questions = jsonObj.getJSONArray("questions");
	SharedPrefrences sharedPref = new SharedPrefrences();
	sharedPref.writeStringPreferences(context, "survey", "surveyId",
		jsonObj.getString("surveyId"));
	SurveyProvider.clearSurveyTable(context);

	for (int count = 0; count < questions.length(); count++) {
	    questionId = null;
	    questionText = null;
	    answersMap.clear();
	    JSONObject questionsObj = questions.getJSONObject(count);

	    for (int questionsObjLen = 0; questionsObjLen < questionsObj
		    .length(); questionsObjLen++) {
		String tagName = questionsObj.names().getString(
			questionsObjLen);
		if (tagName.equalsIgnoreCase("attributeName")) {
		    questionId = questionsObj.getString(tagName);
		} else if (tagName.equalsIgnoreCase("questionText")) {
		    questionText = questionsObj.getString(tagName);
		} else if (tagName.equalsIgnoreCase("answers")) {
		    // The array form is tried first; when "answers" is a single object, getJSONArray
		    // throws and the catch reads that object instead.
		    try {
			answersMap.clear();
			JSONArray jsonArray = questionsObj
				.getJSONArray("answers");
			for (int path = 0; path < jsonArray.length(); path++) {

			    JSONObject ansObject = jsonArray.getJSONObject(path);
			    for (int anscount = 0; anscount < ansObject
				    .length(); anscount++) {
				String answer = ansObject.names()
					.get(anscount).toString();
				if (answer.equalsIgnoreCase("answerText")) {
				    answerText = ansObject.getString(answer);
				}
				if (answer.equalsIgnoreCase("surveyAnswerId")) {
				    answerId = ansObject.getString(answer);
				}
				if (answerText != null && answerId != null) {
				    answersMap.put(answerId, answerText);
				}
			    }
			}
		    } catch (Exception e) {
			e.printStackTrace();

			// a single answer comes as an object instead of an array
			JSONObject ansObject = questionsObj
				.getJSONObject("answers");
			for (int anscount = 0; anscount < ansObject.length(); anscount++) {
			    String answer = ansObject.names().get(anscount)
				    .toString();
			    if (answer.equalsIgnoreCase("answerText")) {
				answerText = ansObject.getString(answer);
			    }
			    if (answer.equalsIgnoreCase("surveyAnswerId")) {
				answerId = ansObject.getString(answer);
			    }
			    if (answerText != null && answerId != null) {
				answersMap.put(answerId, answerText);
			    }
			}
		    }
		}
		// Checked after every key, so a question is written as soon as its id, its text and at
		// least one answer are known, whatever the key order.
		if (questionId != null && answersMap.size() != 0
			&& questionText != null) {
		    int counter = 0;
		    while (counter < profileBean.getAnsweredSurveyIds().size()) {
			if (profileBean.getAnsweredSurveyIds().get(counter)
				.equalsIgnoreCase(questionId)) {
			    break;
			}
			counter++;
		    }
		    // A match means the question was already answered; break leaves the key loop, so
		    // nothing for it is written.
		    if (counter < profileBean.getAnsweredSurveyIds().size()) {
			break;
		    }
		    DBAdapter dbAdapter = DBAdapter
			    .getInstance(context);

		    // Locking the shared instance keeps the open, insert and close steps from interleaving
		    // with other code that locks it; close runs even if an insert fails.
		    synchronized (dbAdapter) {
			try {
			    dbAdapter.openDataBase();

			    Set<String> ansId = answersMap.keySet();

			    for (String ans : ansId) {
				dbAdapter
					.insertSurveyQnA(questionId,
						questionText, ans,
						answersMap.get(ans));

			    }

			    answersMap.clear();
			    survey.put(questionText, answersMap);
			} catch (Exception e) {
			    e.printStackTrace();

			} finally {
			    dbAdapter.close();
			}

		    }
		}

	    }
	}
	return surveyList;

    }
}

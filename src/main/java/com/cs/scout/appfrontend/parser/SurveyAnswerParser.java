/*
 * Reads the code field from a survey-answer reply, logs it as a warning and returns it as a
 * string. A reply that is not JSON or has no code throws JSONException.
 */
package com.cs.scout.appfrontend.parser;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyAnswerParser {
	private static final String TAG = SurveyAnswerParser.class.getName();

	public SurveyAnswerParser(){
		super();
	}

	public String surveyAnswerParser(String response,Context context) throws JSONException {		
		String surveyAnswerStatus = "";
		JSONObject jsonObj = new JSONObject(response);
		surveyAnswerStatus = jsonObj.getString("code");
		Log.w(TAG + "In survey answer parser...", surveyAnswerStatus);
		return surveyAnswerStatus;
	}
}

package com.cs.scout.bean;

/**
 * One answer row of the in-app questionnaire.
 */
public class SurveyAnswerBean {

	private String answerID;
	private String answerTxt;

	public String getAnswerID() {
		return answerID;
	}

	public void setAnswerID(String answerID) {
		this.answerID = answerID;
	}

	public String getAnswerTxt() {
		return answerTxt;
	}

	public void setAnswerTxt(String answerTxt) {
		this.answerTxt = answerTxt;
	}
}

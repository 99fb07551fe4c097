package com.cs.scout.bean;

/**
 * One question row of the in-app questionnaire.
 */
public class SurveyQuestionsBean {

	private String questionID;
	private String questionTxt;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getQuestionTxt() {
		return questionTxt;
	}

	public void setQuestionTxt(String questionTxt) {
		this.questionTxt = questionTxt;
	}
}

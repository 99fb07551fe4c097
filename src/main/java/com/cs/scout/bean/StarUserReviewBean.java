/*
 * Holds one review and its reviewer: reviewer id, name, picture URL and package name, grade,
 * rating id and category, teaser and full text, review text, and two separate date strings, plus a
 * flag that marks a customer review. All values are stored and returned unchanged by plain
 * accessors, with no parsing and no checks between related fields.
 */
package com.cs.scout.bean;

import java.io.Serializable;

public class StarUserReviewBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String editorId;
	private String editorName;
	private String editorPackageName;
	/**
	 * editorDate and reviewDate are independent strings; setting one never fills the other, so
	 * callers must set whichever they read later.
	 */
	private String editorDate;
	private String editorReviewText;
	/**
	 * A primitive boolean, so it is false until setCustomerReview(true) is called; its accessors
	 * follow the boolean bean pattern, which gives the property name customerReview.
	 */
	private boolean isCustomerReview;
	private String editorGrade;
	private String reviewDate;
	private String reviewTeaser;
	/**
	 * reviewTeaser and reviewFull are also separate; the teaser is not derived from the full text,
	 * so both must be set if both are read.
	 */
	private String reviewFull;
	private String editorPictureURL;
	private String editorRatingId;
	private String editorRatingCategory;

	public boolean isCustomerReview() {
		return isCustomerReview;
	}

	public void setCustomerReview(boolean isCustomerReview) {
		this.isCustomerReview = isCustomerReview;
	}

	public String getEditorPictureURL() {
		return editorPictureURL;
	}

	public void setEditorPictureURL(String editorPictureURL) {
		this.editorPictureURL = editorPictureURL;
	}

	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String editorId) {
		this.editorId = editorId;
	}

	public String getEditorName() {
		return editorName;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	public String getEditorPackageName() {
		return editorPackageName;
	}

	public void setEditorPackageName(String editorPackageName) {
		this.editorPackageName = editorPackageName;
	}

	public String getEditorGrade() {
		return editorGrade;
	}

	public void setEditorGrade(String editorGrade) {
		this.editorGrade = editorGrade;
	}

	public String getReviewTeaser() {
		return reviewTeaser;
	}

	public void setReviewTeaser(String reviewTeaser) {
		this.reviewTeaser = reviewTeaser;
	}

	public String getReviewFull() {
		return reviewFull;
	}

	public void setReviewFull(String reviewFull) {
		this.reviewFull = reviewFull;
	}

	public String getReviewDate() {
		return reviewDate;
	}

	public void setReviewDate(String reviewDate) {
		this.reviewDate = reviewDate;
	}

	public String getEditorRatingId() {
		return editorRatingId;
	}

	public void setEditorRatingId(String editorRatingId) {
		this.editorRatingId = editorRatingId;
	}

	public String getEditorRatingCategory() {
		return editorRatingCategory;
	}

	public void setEditorRatingCategory(String editorRatingCategory) {
		this.editorRatingCategory = editorRatingCategory;
	}

	public String getEditorDate() {
		return editorDate;
	}

	public void setEditorDate(String editorDate) {
		this.editorDate = editorDate;
	}

	public String getEditorReviewText() {
		return editorReviewText;
	}

	public void setEditorReviewText(String editorReviewText) {
		this.editorReviewText = editorReviewText;
	}

}

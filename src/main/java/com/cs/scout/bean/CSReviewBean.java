/*
 * Serializable holder for one review: teaser, full text and date, the editor's name, id, package
 * name, grade and picture URL, and a flag for customer reviews. A second group of editor rating
 * fields (rating id, category, date, text) sits alongside. Every member is a plain field with a
 * getter and setter and no validation.
 */
package com.cs.scout.bean;

import java.io.Serializable;

public class CSReviewBean implements Serializable{
	
	private String reviewTeaser;
	private String reviewFull;
	private String reviewDate;
	
	private String editorName;
	private String editorId;
	private String editorPackageName;
	private String editorGrade;
	private String editorPictureURL;
	/**
	 * A primitive boolean, so it is false until setCustomerReview(true) is called. The accessors
	 * drop the "is" prefix from the setter name, giving the bean property customerReview.
	 */
	private boolean isCustomerReview;
	
	
	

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
	
	/**
	 * These rating fields are stored apart from the review fields above. editorDate and reviewDate
	 * are separate values, as are editorReviewText and reviewFull, and no setter copies between
	 * them.
	 */
	private String editorRatingId;
	private String editorRatingCategory;
	private String editorDate;
	private String editorReviewText;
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

/*
 * Carries one editor review for a search result as plain strings, and SearchCategoryBean holds an
 * instance of it in its csReviewBean field. Each getter returns exactly what its paired setter
 * stored, with no checks, trimming or conversion, so a field that was never set reads back as
 * null. The class is Serializable, so its instances can be written out with Java serialization
 * along with the bean that holds them.
 */
package com.cs.scout.search.bean;

import java.io.Serializable;

public class CSSearchReviewBean implements Serializable{

    private String  editorId;
    private String  editorPackageName;
    private String  editorGrade;
    /**
     * The teaser and the full text are separate fields, so setting one never changes the other.
     */
    private String reviewTeaser;
    private  String  reviewFull;
    /**
     * Both reviewDate and editorDate are plain text; nothing here parses or checks a date format,
     * so they hold whatever the caller stored.
     */
    private  String reviewDate;
    private String editorRatingId;
    private String editorRatCate;
    private String editorDate;
    private String editorReviewText;

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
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

    public String getEditorRatCate() {
        return editorRatCate;
    }

    public void setEditorRatCate(String editorRatCate) {
        this.editorRatCate = editorRatCate;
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

/*
 * Serializable holder for one editor's id, first and last name, expertise, picture URL, bio and
 * summary, each a String with a plain getter and setter and no validation.
 */
package com.cs.scout.bean;

import java.io.Serializable;

public class CSEditorDetailsBean implements Serializable{

	/**
	 * Every field starts null until its setter is called, and the getters return whatever was last
	 * set. The first-name accessors keep the lowercase f of the field name.
	 */
	private String editorfirstName;

	private String editorLastName;
	private String editorId;
	private String editorExpertise;
	
	private String editorPictureURL;
	private String editorBio;
	
	private String editorSummary;
	
	
	public String getEditorId() {
		return editorId;
	}
	public void setEditorId(String editorId) {
		this.editorId = editorId;
	}
	
	public String getEditorfirstName() {
		return editorfirstName;
	}
	public void setEditorfirstName(String editorfirstName) {
		this.editorfirstName = editorfirstName;
	}
	public String getEditorLastName() {
		return editorLastName;
	}
	public void setEditorLastName(String editorLastName) {
		this.editorLastName = editorLastName;
	}
	public String getEditorExpertise() {
		return editorExpertise;
	}
	public void setEditorExpertise(String editorExpertise) {
		this.editorExpertise = editorExpertise;
	}
	public String getEditorPictureURL() {
		return editorPictureURL;
	}
	public void setEditorPictureURL(String editorPictureURL) {
		this.editorPictureURL = editorPictureURL;
	}
	public String getEditorBio() {
		return editorBio;
	}
	public void setEditorBio(String editorBio) {
		this.editorBio = editorBio;
	}
	public String getEditorSummary() {
		return editorSummary;
	}
	public void setEditorSummary(String editorSummary) {
		this.editorSummary = editorSummary;
	}
	
	
	
}

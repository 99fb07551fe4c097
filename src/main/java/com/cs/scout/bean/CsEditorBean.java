/*
 * Carries one editor's profile between layers: an id, first and last name, picture URL, bio and
 * expertise as strings, plus an ApplicationBean for the last reviewed app. Every setter stores its
 * argument unchanged and every getter returns the stored value, so each field stays null until it
 * is set.
 */
package com.cs.scout.bean;

import java.io.Serializable;

public class CsEditorBean implements Serializable {

	/**
	 * Held by reference: the getter returns the same object the setter received, not a copy.
	 */
	private ApplicationBean lastReviwedApp;
	private String editorId;
	private String editorFirstName;
	private String editorLastName;
	private String editorPictureURL;
	private String editorBio;
	private String editorExpertise;

	public String getEditorExpertise() {
		return editorExpertise;
	}

	public void setEditorExpertise(String editorExpertise) {
		this.editorExpertise = editorExpertise;
	}

	public ApplicationBean getLastReviwedApp() {
		return lastReviwedApp;
	}

	public void setLastReviwedApp(ApplicationBean lastReviwedApp) {
		this.lastReviwedApp = lastReviwedApp;
	}

	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String editor_Id) {
		editorId = editor_Id;
	}

	public String getEditorFirstName() {
		return editorFirstName;
	}

	public void setEditorFirstName(String editor_name) {
		editorFirstName = editor_name;
	}
	
	public String getEditorLastName() {
		return editorLastName;
	}

	public void setEditorLastName(String editor_name) {
		editorLastName = editor_name;
	}


	public String getEditorPictureURL() {
		return editorPictureURL;
	}

	public void setEditorPictureURL(String editor_pictureURL) {
		editorPictureURL = editor_pictureURL;
	}

	public String getEditorBio() {
		return editorBio;
	}

	public void setEditorBio(String editor_bio) {
		editorBio = editor_bio;
	}

}

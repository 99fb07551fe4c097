/*
 * Holds a star user's details for display or transfer: an id, names, profile id, picture URL, bio
 * and summary, plus lists of reviewed apps, followers and installed apps. Most accessors carry
 * editor names but read and write starUser fields, so getEditorBio returns starUserBio and
 * setEditorfirstName fills starUserfirstName. The lists have no initializers, stay null until set,
 * and are stored and returned by reference.
 */
package com.cs.scout.bean;

import java.io.Serializable;
import java.util.List;

public class StarUserDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the other identity fields, this one keeps the editor name in both the field and its
	 * accessors; the profile id is held separately in starProfileId.
	 */
	private String editorId;
	private String starUserfirstName;
	private String starUserLastName;
	private String starProfileId;
	private String starUserPictureURL;
	private String starUserBio;
	private String starUserSummary;

	private List<ApplicationBean> reviewdApps;
	private List<StarUserFollowers> followersList;
	private List<ApplicationBean> starInstalledApps;

	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String editorId) {
		this.editorId = editorId;
	}

	public String getEditorfirstName() {
		return starUserfirstName;
	}

	public void setEditorfirstName(String editorfirstName) {
		this.starUserfirstName = editorfirstName;
	}

	public String getEditorLastName() {
		return starUserLastName;
	}

	public void setEditorLastName(String editorLastName) {
		this.starUserLastName = editorLastName;
	}

	public String getEditorPictureURL() {
		return starUserPictureURL;
	}

	public void setEditorPictureURL(String editorPictureURL) {
		this.starUserPictureURL = editorPictureURL;
	}

	public String getEditorBio() {
		return starUserBio;
	}

	public void setEditorBio(String editorBio) {
		this.starUserBio = editorBio;
	}

	public String getEditorSummary() {
		return starUserSummary;
	}

	public void setEditorSummary(String editorSummary) {
		this.starUserSummary = editorSummary;
	}

	public String getStarProfileId() {
		return starProfileId;
	}

	public void setStarProfileId(String starProfileId) {
		this.starProfileId = starProfileId;
	}

	/**
	 * The property name here is reviewdApps, while StarUserBean's is reviewedApps, so copying
	 * between the two beans needs an explicit mapping.
	 */
	public List<ApplicationBean> getReviewdApps() {
		return reviewdApps;
	}

	public void setReviewdApps(List<ApplicationBean> reviewdApps) {
		this.reviewdApps = reviewdApps;
	}

	public List<StarUserFollowers> getFollowersList() {
		return followersList;
	}

	public void setFollowersList(List<StarUserFollowers> followersList) {
		this.followersList = followersList;
	}

	public List<ApplicationBean> getStarInstalledApps() {
		return starInstalledApps;
	}

	public void setStarInstalledApps(List<ApplicationBean> starInstalledApps) {
		this.starInstalledApps = starInstalledApps;
	}

}

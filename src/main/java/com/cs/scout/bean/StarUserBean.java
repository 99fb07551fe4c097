/*
 * Gathers one star user's profile for transfer: id, first and last name, profile id, picture URL,
 * bio, summary and agreement flag as strings, plus lists of reviewed apps, installed apps,
 * followers and interests, and a single last reviewed app. Each accessor stores or returns its
 * value by reference without copying. No field has an initializer, so each list and string is null
 * until its setter runs.
 */
package com.cs.scout.bean;

import java.io.Serializable;
import java.util.List;

public class StarUserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ApplicationBean> reviewedApps;
	private ApplicationBean lastReviwedApp;
	private String starUserId;
	private String starFirstName;
	private String starLastName;
	private String starProfileId;
	private String starPictureURL;
	private String starUserBio;
	private String starUserSummary;
	/**
	 * Kept as a String rather than a boolean, so acceptance is whatever text the caller supplied;
	 * nothing here interprets it.
	 */
	private String starUserAcceptAgreement;
	
	
	/**
	 * Unlike NotificationBean's list, these lists start null, so callers must null-check before
	 * iterating or adding.
	 */
	private List<StarUserFollowers> followersList;
	private List<ApplicationBean> starInstalledApps;
	private List<StarUserInterest> starInterestList;

	

	/**
	 * Returns the stored list itself, so changes made through it are seen by every holder of this
	 * bean.
	 */
	public List<ApplicationBean> getReviewedApps() {
		return reviewedApps;
	}

	public void setReviewedApps(List<ApplicationBean> reviewedApps) {
		this.reviewedApps = reviewedApps;
	}

	public String getStarUserId() {
		return starUserId;
	}

	public void setStarUserId(String starUserId) {
		this.starUserId = starUserId;
	}

	/**
	 * Named for an editor, but reads starUserSummary, the same field that setEditorSummary writes;
	 * no accessor here uses the starUserSummary name.
	 */
	public String getEditorSummary() {
		return starUserSummary;
	}

	public void setEditorSummary(String editorSummary) {
		this.starUserSummary = editorSummary;
	}

	public List<StarUserInterest> getStarInterestList() {
		return starInterestList;
	}

	public void setStarInterestList(List<StarUserInterest> starInterestList) {
		this.starInterestList = starInterestList;
	}

	public String getStarUserBio() {
		return starUserBio;
	}

	public void setStarUserBio(String starUserBio) {
		this.starUserBio = starUserBio;
	}

	public String getStarFirstName() {
		return starFirstName;
	}

	public void setStarFirstName(String starFirstName) {
		this.starFirstName = starFirstName;
	}
	
	public String getStarLastName() {
		return starLastName;
	}

	public void setStarLastName(String starLastName) {
		this.starLastName = starLastName;
	}

	

	public String getStarPictureURL() {
		return starPictureURL;
	}

	public void setStarPictureURL(String starPictureURL) {
		this.starPictureURL = starPictureURL;
	}

	public String getStarProfileId() {
		return starProfileId;
	}

	public void setStarProfileId(String starProfileId) {
		this.starProfileId = starProfileId;
	}

	public ApplicationBean getLastReviwedApp() {
		return lastReviwedApp;
	}

	public void setLastReviwedApp(ApplicationBean lastReviwedApp) {
		this.lastReviwedApp = lastReviwedApp;
	}

	public String getStarUserAcceptAgreement() {
		return starUserAcceptAgreement;
	}

	public void setStarUserAcceptAgreement(String starUserAcceptAgreement) {
		this.starUserAcceptAgreement = starUserAcceptAgreement;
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

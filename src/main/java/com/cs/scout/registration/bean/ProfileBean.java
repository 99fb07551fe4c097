package com.cs.scout.registration.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile, also the result of a login, registration or update call (errorCode "200"
 * on success). Nothing sets the state or the zip, so their getters return null.
 */
public class ProfileBean {

	private String profileId;
	private String userName;
	private String password;
	private String firstName;
	private String lastName;
	private String emailAddress;
	private String homePhone;
	private String state;
	private String zip;
	private String fbProfileId;
	private String errorCode;
	private String errorMsg;
	private boolean optedIn;
	private boolean resetPassword;
	/**
	 * Ids of the surveys the user has answered. It starts empty and callers add to the live list.
	 */
	private List<String> answeredSurveyIds = new ArrayList<String>();

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public void setFbProfileId(String fbProfileId) {
		this.fbProfileId = fbProfileId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isOptedIn() {
		return optedIn;
	}

	public void setOptedIn(boolean optedIn) {
		this.optedIn = optedIn;
	}

	public boolean isResetPassword() {
		return resetPassword;
	}

	public void setResetPassword(boolean resetPassword) {
		this.resetPassword = resetPassword;
	}

	public List<String> getAnsweredSurveyIds() {
		return answeredSurveyIds;
	}
}

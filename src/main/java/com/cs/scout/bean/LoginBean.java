/*
 * Holds a mobile number and a profile id as strings, each stored and returned unchanged by its
 * accessors.
 */
package com.cs.scout.bean;

public class LoginBean {
	
	private String mobileno;
	private String profileId;
	public String getMobileno() {
		return mobileno;
	}
	public void setMobileno(String mobileNo) {
		this.mobileno = mobileNo;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

}

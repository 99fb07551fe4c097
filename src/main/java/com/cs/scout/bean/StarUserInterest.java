package com.cs.scout.bean;

import java.io.Serializable;

/**
 * One interest of a star user. Serializable because StarUserBean holds a list of it.
 */
public class StarUserInterest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String interestId;
	private String interestName;
	private String interestDesc;

	public void setInterestId(String interestId) {
		this.interestId = interestId;
	}

	public String getInterestName() {
		return interestName;
	}

	public void setInterestName(String interestName) {
		this.interestName = interestName;
	}

	public void setInterestDesc(String interestDesc) {
		this.interestDesc = interestDesc;
	}
}

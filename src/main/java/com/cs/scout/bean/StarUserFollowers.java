package com.cs.scout.bean;

import java.io.Serializable;

/**
 * One follower of a star user. Serializable because StarUserBean and StarUserDetailsBean hold lists of it.
 */
public class StarUserFollowers implements Serializable {

	private static final long serialVersionUID = 1L;
	private String followerProfileId;
	private String createDate;

	public String getFollowerProfileId() {
		return followerProfileId;
	}

	public void setFollowerProfileId(String followerProfileId) {
		this.followerProfileId = followerProfileId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

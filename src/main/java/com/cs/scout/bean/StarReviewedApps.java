/*
 * Records an app package name, a creation date and a star user review text, all strings stored and
 * returned unchanged by plain accessors. The date is not parsed, so its format is whatever the
 * setter was given.
 */
package com.cs.scout.bean;

import java.io.Serializable;

public class StarReviewedApps implements Serializable {

	private static final long serialVersionUID = 1L;
	private String appPackageName;
	private String createDate;
	private String starUserReview;
	
	public String getAppPackageName() {
		return appPackageName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getStarUserReview() {
		return starUserReview;
	}
	public void setStarUserReview(String starUserReview) {
		this.starUserReview = starUserReview;
	}
	
	
}

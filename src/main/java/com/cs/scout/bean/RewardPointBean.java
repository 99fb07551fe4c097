package com.cs.scout.bean;

/**
 * Reward points granted for one recorded activity.
 */
public class RewardPointBean {

	private String activityPoints;
	private String reason;
	private String message;

	public void setActivityPoints(String activityPoints) {
		this.activityPoints = activityPoints;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

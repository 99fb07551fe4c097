package com.cs.scout.bean;

/**
 * The status or type part of one notification.
 */
public class NotificationTypeBean {

	private String notifyTypeId;
	private String name;
	private String description;

	public void setNotifyTypeId(String notifyTypeId) {
		this.notifyTypeId = notifyTypeId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

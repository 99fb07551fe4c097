/*
 * Holds one notification's fields as strings, including its id, type, text, description, photo
 * URL, icon, status and dates, along with a list of NotificationTypeBean entries. Setters store
 * values unchanged and getters return them as given, with no parsing of the date or flag strings.
 */
package com.cs.scout.bean;

import java.util.ArrayList;
import java.util.List;

public class NotificationBean {
	private String notifyId;
	private String notifyType;
	private String createdDate;
	/**
	 * Kept as a String rather than a boolean, so callers must agree on its text form; nothing here
	 * checks or converts it.
	 */
	private String isHTML;
	private String notificationText;
	private String photoURL;
	private String profileId;
	private String notificationStatus;
	private String icon;
	private String notificationDesc;
	private String statusDate;
	/**
	 * Starts as an empty ArrayList, so getNotifyTypeList returns a non-null list unless
	 * setNotifyTypeList is given null.
	 */
	private List<NotificationTypeBean> notifyTypeList=new ArrayList<NotificationTypeBean>();
	
	public String getNotifyId() {
		return notifyId;
	}
	public void setNotifyid(String notifyid) {
		this.notifyId = notifyid;
	}
	public String getNotifyType() {
		return notifyType;
	}
	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getIsHTML() {
		return isHTML;
	}
	public void setIsHTML(String isHTML) {
		this.isHTML = isHTML;
	}
	public String getPhotoURL() {
		return photoURL;
	}
	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	public String getNotificationStatus() {
		return notificationStatus;
	}
	public void setNotificationStatus(String notificationStatus) {
		this.notificationStatus = notificationStatus;
	}
	public String getNotificationText() {
		return notificationText;
	}
	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
	public String getStatusDate() {
		return statusDate;
	}
	public void setStatusDate(String statusDate) {
		this.statusDate = statusDate;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * Returns the bean's own list, not a copy, so adding to the result changes this notification's
	 * contents.
	 */
	public List<NotificationTypeBean> getNotifyTypeList() {
		return notifyTypeList;
	}
	public void setNotifyTypeList(List<NotificationTypeBean> notifyTypeList) {
		this.notifyTypeList = notifyTypeList;
	}
	public String getNotificationDesc() {
		return notificationDesc;
	}
	public void setNotificationDesc(String notificationDesc) {
		this.notificationDesc = notificationDesc;
	}
}

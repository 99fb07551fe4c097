/*
 * Holds the fields of one discussion entry, such as category, container and object URLs, subject,
 * body, dates, and reply and like counts, read and written through plain accessors. Only
 * getReplyCount alters what it returns; every other getter hands back the stored value as is.
 */
package com.cs.scout.bean;

import java.util.Calendar;

public class DiscussionBean {


	private String category;

	private String categoryId;

	private String containerUrl;

	private String objectUrl;

	private String containerId;

	private String subject;

	/**
	 * The Calendar is stored and returned by reference, so a caller that changes the returned
	 * object also changes this bean's date.
	 */
	private Calendar creationDate;

	private String discussionUrl;

	/**
	 * Unlike creationDate this is a primitive long, so it reads as 0 until set rather than null.
	 */
	private long modificationDate;

	private String id;

	private Integer replyCount;

	private Integer likedCount;

	private String textBody;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public String getTextBody() {
		return textBody;
	}

	public void setTextBody(String textBody) {
		this.textBody = textBody;
	}

	public String getDiscussionUrl() {
		return discussionUrl;
	}

	public void setDiscussionUrl(String discussionUrl) {
		this.discussionUrl = discussionUrl;
	}

	public long getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(long modificationDate) {
		this.modificationDate = modificationDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getReplyCount() {
		// Returns one less than the stored count, unboxing and reboxing the Integer, and returns 0
		// when no count was set; a stored 5 gives 4, and a stored 0 gives -1.
		return replyCount != null ? replyCount - 1 : 0;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public Integer getLikedCount() {
		return likedCount;
	}

	public void setLikedCount(Integer likedCount) {
		this.likedCount = likedCount;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getContainerUrl() {
		return containerUrl;
	}

	public void setContainerUrl(String containerUrl) {
		this.containerUrl = containerUrl;
	}

	public String getObjectUrl() {
		return objectUrl;
	}

	public void setObjectUrl(String objectUrl) {
		this.objectUrl = objectUrl;
	}

	public Calendar getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Calendar creationDate) {
		this.creationDate = creationDate;
	}

}

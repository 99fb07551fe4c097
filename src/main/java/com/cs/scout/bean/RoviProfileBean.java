package com.cs.scout.bean;

/**
 * One name, id and score entry of a media profile response.
 */
public class RoviProfileBean {

	private String name;
	private String id;
	private String score;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setScore(String score) {
		this.score = score;
	}
}

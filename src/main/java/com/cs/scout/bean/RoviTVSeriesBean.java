package com.cs.scout.bean;

import java.io.Serializable;

/**
 * One TV series. Serializable because it is an Intent extra and lists of it are stored in preferences.
 * The rating and the cast are set by RoviTVSeriesParser.
 */
public class RoviTVSeriesBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tvId;
	private String tvTitle;
	private String releaseYear;
	private String imageUrl;
	private String rating;
	private String cast;

	public String getTvId() {
		return tvId;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	public String getTvTitle() {
		return tvTitle;
	}

	public void setTvTitle(String tvTitle) {
		this.tvTitle = tvTitle;
	}

	public String getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(String releaseYear) {
		this.releaseYear = releaseYear;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCast() {
		return cast;
	}
	public void setCast(String cast) {
		this.cast = cast;
	}
}

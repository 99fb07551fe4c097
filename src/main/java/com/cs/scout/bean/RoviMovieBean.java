package com.cs.scout.bean;

import java.io.Serializable;

/**
 * One movie. Serializable because it is an Intent extra and lists of it are stored in preferences.
 */
public class RoviMovieBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String movieId;
	private String movieTitle;
	private String releaseYear;
	private String rating;
	private String imageUrl;
	private String cast;

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieTitle() {
		return movieTitle;
	}

	public void setMovieTitle(String movieTitle) {
		this.movieTitle = movieTitle;
	}

	public String getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(String releaseYear) {
		this.releaseYear = releaseYear;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}
}

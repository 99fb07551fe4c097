/*
 * Holds one album's id, title, artists, director, release value, image URL, genre, rating, and
 * headline review author and comments, all as strings. It reuses RoviBean's movie-style accessor
 * names: getmovieTitle and setmovieTitle read and write albumtitle, getReleaseYear and
 * setReleaseYear use releaseDate, and getURL and setURL use imageURL.
 */
package com.cs.scout.bean;

import java.io.Serializable;

public class RoviMusicBean implements Serializable {

	/**
	 * With a fixed value, adding a field does not by itself make older serialized forms fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;
	private String albumId;
	private String albumtitle;
	private String primaryArtists;
	private String director;
	private String releaseDate;
	private String imageURL;
	private String genre;
	private String rating;
	private String headlineAuthor;
	private String headlineReviewComments;
	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getHeadlineAuthor() {
		return headlineAuthor;
	}

	public void setHeadlineAuthor(String headlineAuthor) {
		this.headlineAuthor = headlineAuthor;
	}

	public String getHeadlineReviewComments() {
		return headlineReviewComments;
	}

	public void setHeadlineReviewComments(String headlineReviewComments) {
		this.headlineReviewComments = headlineReviewComments;
	}

	public String getPrimaryArtists() {
		return primaryArtists;
	}

	public void setPrimaryArtists(String primaryArtists) {
		this.primaryArtists = primaryArtists;
	}


	public String getmovieTitle() {
		return albumtitle;
	}

	public String getId() {
		return albumId;
	}
	
	/**
	 * Stores the id unchanged; unlike RoviBean.setId, it does not replace spaces and accepts null.
	 */
	public void setId(String mId) {
		
		this.albumId = mId;
		
	}

	public void setmovieTitle(String mtitle) {
		this.albumtitle = mtitle;
	}

	public String getReleaseYear() {
		return releaseDate;
	}
	
	public void setReleaseYear(String year) {
		this.releaseDate = year;
	}
	
	public String getDirector() {
		return director;
	}

	public void setDirector(String mdirector) {
		this.director = mdirector;
	}
	
	public void setURL(String url)
	{
		this.imageURL = url;
	}
	
	public String getURL()
	{
		return this.imageURL;
	}

}

package com.cs.scout.bean;

/**
 * One genre of the surprise-me lists (movies, TV series, albums).
 */
public class CategorySearchBean {

	private String genreId;
	private String genreName;

	public String getGenreId() {
		return genreId;
	}

	public void setGenreId(String genreId) {
		this.genreId = genreId;
	}

	public String getGenreName() {
		return genreName;
	}

	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}
}

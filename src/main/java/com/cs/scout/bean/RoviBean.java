/*
 * Holds a movie's id, title, director and release value as strings; only setId changes its input
 * before storing it.
 */
package com.cs.scout.bean;

import java.io.Serializable;

public class RoviBean implements Serializable {


	private String movieId;
	private String title;
	private String director;
	private String releaseDate;

	public String getmovieTitle() {
		return title;
	}

	public String getId() {
		return movieId;
	}
	
	public void setId(String mId) {
		
		this.movieId = mId;
		
		// Spaces become plus signs, so "a b c" is stored and returned as "a+b+c"; mId must be
		// non-null, because replace is called on it.
		movieId = movieId.replace(" ", "+");     //replace white space ' ' with '+'
		
	}


	public void setmovieTitle(String mtitle) {
		this.title = mtitle;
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
	
}

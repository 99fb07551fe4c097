package com.cs.scout.bean;

import java.io.Serializable;

/**
 * One book. Serializable because it is an Intent extra and lists of it are stored in preferences.
 * Nothing sets the rating, so getRating returns null.
 */
public class BookBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bookId;
	private String bookTitle;
	private String author;
	private String imageUrl;
	private String releaseYear;
	private String rating;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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
}

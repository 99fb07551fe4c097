/*
 * Serializable holder for one application's listing, developer, editor, image and review data,
 * read and written through getters and setters. Every setter except setPrice stores its argument
 * as given; setPrice pads a two-character price with ".00". compareTo orders beans by displayName
 * ignoring case, so sorting a list of beans sorts it by that name. Review data is kept in three
 * forms that nothing here links: plain strings (userReview, starUserReview, editorReviews), single
 * beans (csReviewBean, starUserReviewBean) and lists (csReviewList, starUserReviewList).
 */
package com.cs.scout.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationBean implements Serializable, Comparable<ApplicationBean> {

	public static final String TAG = ApplicationBean.class.getName();
	
	private String id;
	private String appVersion;
	/**
	 * Ratings, counts, sizes, prices and dates are kept as text, and nothing in this class parses
	 * or checks their format.
	 */
	private String averageOverallRating;
	private String description;
	private String developerCompanyName;
	private String developerEmail;
	private String developerFirstName;
	private String developerId;
	private String developerLastName;
	private String developerPhone;
	private String displayName;
	private String editorBio;
	private String editorName;
	/**
	 * editorPick and editorPickFlag are independent strings, and neither setter touches the other.
	 */
	private String editorPick;
	private String editorPickFlag;
	private String editorPictureUrl;
	private String editorReviews;
	private String facebookLikeURL;
	private String longDescription;
	private String marketName;
	private String marketUrl;
	private String minOS;
	private String numUsersRated;
	private String packageName;
	private String pics;
	private String price;
	private String screenshots;
	private String size;
	private String updatedDate;
	private String userChoiceWinner;
	private String userReview;
	private String developerAddress;
	private String starUserReview;
	private String defaultCategoryName;
	private String thumbnail;
	private String smallImage;
	private String largeImage;
	/**
	 * Stored as an int despite its name; it starts at 0 and changes only through setIconURL.
	 */
	private int iconURL = 0;
	/**
	 * Starts as an empty list, so getPhotoURLS returns a usable list unless setPhotoURLS is given
	 * null.
	 */
	private ArrayList<String> photoURLSList = new ArrayList<String>();
	private String qrurl;
	private String approvedAppFlag;
	
	/**
	 * CSReviewBean implements Serializable, which a serialized ApplicationBean holding one needs.
	 * This bean, the star-user review bean and both review lists are null until set, and setting
	 * one leaves the others unchanged.
	 */
	private CSReviewBean csReviewBean;
	
	private StarUserReviewBean starUserReviewBean;

	private List<StarUserReviewBean> starUserReviewList;
	
	/**
	 * Has no initializer, so getCsReviewList returns null until setCsReviewList is called; no
	 * empty list is substituted.
	 */
	private List<CSReviewBean> csReviewList;
	
	/**
	 * Plain-text star-user review, kept apart from starUserReviewBean and starUserReviewList.
	 */
	public String getStarUserReview() {
		return starUserReview;
	}

	public void setStarUserReview(String starUserReview) {
		this.starUserReview = starUserReview;
	}

	

	public List<CSReviewBean> getCsReviewList() {
		return csReviewList;
	}

	public void setCsReviewList(List<CSReviewBean> csReviewList) {
		this.csReviewList = csReviewList;
	}

	public CSReviewBean getCsReviewBean() {
		return csReviewBean;
	}

	public void setCsReviewBean(CSReviewBean csReviewBean) {
		this.csReviewBean = csReviewBean;
	}

	public String getQrurl() {
		return qrurl;
	}

	public void setQrurl(String qrurl) {
		this.qrurl = qrurl;
	}

	public String getApprovedAppFlag() {
		return approvedAppFlag;
	}

	public void setApprovedAppFlag(String approvedAppFlag) {
		this.approvedAppFlag = approvedAppFlag;
	}

	public String getDefaultCategoryName() {
		return defaultCategoryName;
	}

	public void setDefaultCategoryName(String defaultCategoryName) {
		this.defaultCategoryName = defaultCategoryName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public String getMinOS() {
		return minOS;
	}

	public void setMinOS(String minOS) {
		this.minOS = minOS;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDeveloperId() {
		return developerId;
	}

	public void setDeveloperId(String developerId) {
		this.developerId = developerId;
	}

	public String getDeveloperFirstName() {
		return developerFirstName;
	}

	public void setDeveloperFirstName(String developerFirstName) {
		this.developerFirstName = developerFirstName;
	}

	public String getDeveloperLastName() {
		return developerLastName;
	}

	public void setDeveloperLastName(String developerLastName) {
		this.developerLastName = developerLastName;
	}

	public String getDeveloperEmail() {
		return developerEmail;
	}

	public void setDeveloperEmail(String developerEmail) {
		this.developerEmail = developerEmail;
	}

	public String getDeveloperPhone() {
		return developerPhone;
	}

	public void setDeveloperPhone(String developerPhone) {
		this.developerPhone = developerPhone;
	}

	public String getDeveloperAddress() {
		return developerAddress;
	}

	public void setDeveloperAddress(String developerAddress) {
		this.developerAddress = developerAddress;
	}

	public String getEditorPickFlag() {
		return editorPickFlag;
	}

	public void setEditorPickFlag(String editorPickFlag) {
		this.editorPickFlag = editorPickFlag;
	}

	public String getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(String screenshots) {
		this.screenshots = screenshots;
	}

	public String getFacebookLikeURL() {
		return facebookLikeURL;
	}

	public void setFacebookLikeURL(String facebookLikeURL) {
		this.facebookLikeURL = facebookLikeURL;
	}

	public String getNumUsersRated() {
		return numUsersRated;
	}

	public void setNumUsersRated(String numUsersRated) {
		this.numUsersRated = numUsersRated;
	}

	public String getUserChoiceWinner() {
		return userChoiceWinner;
	}

	public void setUserChoiceWinner(String userChoiceWinner) {
		this.userChoiceWinner = userChoiceWinner;
	}

	public String getEditorName() {
		return editorName;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	public String getEditorPictureUrl() {
		return editorPictureUrl;
	}

	public void setEditorPictureUrl(String editorPictureUrl) {
		this.editorPictureUrl = editorPictureUrl;
	}

	public String getEditorBio() {
		return editorBio;
	}

	public void setEditorBio(String editorBio) {
		this.editorBio = editorBio;
	}

	public String getEditorReviews() {
		return editorReviews;
	}

	public void setEditorReviews(String editorReviews) {
		this.editorReviews = editorReviews;
	}

	public String getAverageOverallRating() {
		return averageOverallRating;
	}

	public void setAverageOverallRating(String averageOverallRating) {
		this.averageOverallRating = averageOverallRating;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}
	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}
	
	/**
	 * Returns the value as setPrice normalized it, or null if setPrice was never called.
	 */
	public String getPrice() {
		
		return price;
	}

	/**
	 * Stores the padded form from decimalPrice, so getPrice returns "10.00" after setPrice("10").
	 * A null price throws NullPointerException here because decimalPrice calls length() on it.
	 */
	public void setPrice(String price) {
		String deciPrice = decimalPrice(price);
		this.price = deciPrice;
	}
	/**
	 * Appends ".00" only when the string is exactly two characters long: "10" becomes "10.00",
	 * while "5", "100" and "9.99" pass through unchanged. Only the length is tested, so any
	 * two-character value, such as "$5", becomes "$5.00".
	 */
	private String decimalPrice(String price) {
		String decimalPrice = price;
		if(decimalPrice.length()==2){
			decimalPrice = decimalPrice +".00";
		}
		return decimalPrice;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDeveloperCompanyName() {
		return developerCompanyName;
	}

	public void setDeveloperCompanyName(String developerCompanyName) {
		this.developerCompanyName = developerCompanyName;
	}

	public String getEditorPick() {
		return editorPick;
	}

	public void setEditorPick(String editorPick) {
		this.editorPick = editorPick;
	}

	public String getUserReview() {
		return userReview;
	}

	public void setUserReview(String userReview) {
		this.userReview = userReview;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's additions change this bean's photo
	 * list.
	 */
	public ArrayList<String> getPhotoURLS() {
		return photoURLSList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this bean;
	 * passing null makes getPhotoURLS return null.
	 */
	public void setPhotoURLS(ArrayList<String> photoURLS) {
		this.photoURLSList = photoURLS;
	}

	
	public int getIconURL() {
		return iconURL;
	}

	public void setIconURL(int iconURL) {
		this.iconURL = iconURL;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	/**
	 * Compares displayName case-insensitively: "apple" sorts before "Banana", and "Maps" against
	 * "maps" gives 0. Both beans need a non-null displayName, or the comparison throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(ApplicationBean another) {
		
		return this.displayName.compareToIgnoreCase(another.displayName);
	}

	public StarUserReviewBean getStarUserReviewBean() {
		return starUserReviewBean;
	}

	public void setStarUserReviewBean(StarUserReviewBean starUserReviewBean) {
		this.starUserReviewBean = starUserReviewBean;
	}

	public List<StarUserReviewBean> getStarUserReviewList() {
		return starUserReviewList;
	}

	public void setStarUserReviewList(List<StarUserReviewBean> starUserReviewList) {
		this.starUserReviewList = starUserReviewList;
	}
	
}

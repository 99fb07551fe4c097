/*
 * Holds the details of one app entry from a search or category listing: store and link data, price
 * and version, images, developer contact fields, descriptions, ratings, editor and approval flags,
 * editor details, and a nested CSSearchReviewBean. Almost every value is a String that is stored
 * and returned unchanged. Numbers such as the price, rating or size, and flags such as
 * editorPickFlag, keep whatever text the caller set and are never parsed here. Only iconURL (0)
 * and photoURLSList (an empty list) start non-null; every other field is null until set.
 */
package com.cs.scout.search.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchCategoryBean implements Serializable {

	private String packageName;
	private String marketName;
	private String marketUrl;
	/**
	 * Price, updatedDate and appVersion are kept as text exactly as set, so any formatting, date
	 * handling or numeric comparison is left to the code that reads them.
	 */
	private String price;
	private String updatedDate;
	private String appVersion;
	private String thumbnail;
	private String smallImage;
	private String largeImage;
	/**
	 * MinOS and size are also plain text, so a value like "2.1" or "3 MB" is compared or shown
	 * only by callers.
	 */
	private String minOS;
	private String size;
	private String developerId;
	private String devFirstName;
	private String devLastName;
	private String developerEmail;
	private String developerPhone;
	private String developerAddress;
	private String devCompName;
	private String description;
	private String longDescription;
	/**
	 * EditorPick and editorPickFlag are separate fields with their own accessors; setting one does
	 * not update the other.
	 */
	private String editorPick;
	/**
	 * AveOveRating and numUsersRated are held as strings, so any arithmetic on them needs a
	 * conversion outside this class.
	 */
	private String aveOveRating;
	private String displayName;
	/**
	 * Screenshots is a single string while photoURLSList is a list; the two are independent, and
	 * neither is filled from the other here.
	 */
	private String screenshots;
	private String userReview;
	private String catID;

	private String editorPickFlag;
	private String approvedAppFlag;
	private String defaultCateName;
	private String editorName;
	private String editorPictureUrl;
	private String editorBio;
	private String editorReviews;
	private String qrurl;
	private String facebookLikeURL;
	private String numUsersRated;
	private String userChoiceWinner;
	/**
	 * Null until setCsReviewBean is called. The getter returns the same instance it was given, so
	 * changes made through it show up in this bean.
	 */
	private  CSSearchReviewBean csReviewBean;
	
	public CSSearchReviewBean getCsReviewBean() {
		return csReviewBean;
	}

	public void setCsReviewBean(CSSearchReviewBean csReviewBean) {
		this.csReviewBean = csReviewBean;
	}

	/**
	 * An int, unlike the other scalar fields, so it reads 0 rather than null when it has never
	 * been set.
	 */
	private int iconURL=0;
	
	/**
	 * Starts as an empty list, so callers can add URLs without a null check. The getter returns
	 * this live list, and adding to the result changes the bean.
	 */
	private List<String> photoURLSList = new ArrayList<String>();

	public String getApprovedAppFlag() {
		return approvedAppFlag;
	}

	public void setApprovedAppFlag(String approvedAppFlag) {
		this.approvedAppFlag = approvedAppFlag;
	}
	
	public String getDefaultCateName() {
		return defaultCateName;
	}

	public void setDefaultCateName(String defaultCateName) {
		this.defaultCateName = defaultCateName;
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

	public String getDevFirstName() {
		return devFirstName;
	}

	public void setDevFirstName(String devFirstName) {
		this.devFirstName = devFirstName;
	}

	public String getDevLastName() {
		return devLastName;
	}

	public void setDevLastName(String devLastName) {
		this.devLastName = devLastName;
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

	public String getDevCompName() {
		return devCompName;
	}

	public void setDevCompName(String devCompName) {
		this.devCompName = devCompName;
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

	public String getQrurl() {
		return qrurl;
	}

	public void setQrurl(String qrurl) {
		this.qrurl = qrurl;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getEditorPick() {
		return editorPick;
	}

	public void setEditorPick(String editorPick) {
		this.editorPick = editorPick;
	}
	
	public String getAveOveRating() {
		return aveOveRating;
	}

	public void setAveOveRating(String aveOveRating) {
		this.aveOveRating = aveOveRating;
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

	public String getUserReview() {
		return userReview;
	}

	public void setUserReview(String userReview) {
		this.userReview = userReview;
	}

	/**
	 * @return the iconURL
	 */
	public int getIconURL() {
		// Returns the stored int as is; this is 0 unless setIconURL was called.
		return iconURL;
	}

	public void setIconURL(int iconURL) {
		this.iconURL = iconURL;
	}

	
	public List<String> getPhotoURLSList() {
		return photoURLSList;
	}

	/**
	 * Stores the given reference, replacing the starting empty list. Null is accepted and is then
	 * what the getter returns.
	 */
	public void setPhotoURLSList(List<String> photoURLSList) {
		this.photoURLSList = photoURLSList;
	}
	
	public String getCatID() {
		return catID;
	}

	public void setCatID(String catID) {
		this.catID = catID;
	}
	
	
}

/*
 * Describes one category as strings: its id and name, a description, the id of its parent
 * category, its link and icon link, and a list of ChildCategoryBean entries beneath it. The
 * getters and setters pass values through unchanged.
 */
package com.cs.scout.search.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryBean implements Serializable{

    private String categoryID;
    private String categoryName;
    private String cateDescription;
    private String cateParentCateID;
    private String categoryURL;
    private String iconURL;

   /**
    * Starts as an empty list rather than null, so a caller can add children straight away.
    * getChildCateBeanList hands out this same list, so adding to the result changes the bean.
    */
   private   List<ChildCategoryBean> childCateBeanList=new ArrayList<ChildCategoryBean>();

    /**
     * @return the iconURL
     */
    public String getIconURL() {
        return iconURL;
    }
    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }
  

    public List<ChildCategoryBean> getChildCateBeanList() {
		return childCateBeanList;
	}
	/**
	 * Stores the given list reference itself, replacing the starting list. Passing null makes
	 * later getChildCateBeanList calls return null.
	 */
	public void setChildCateBeanList(List<ChildCategoryBean> childCateBeanList) {
		this.childCateBeanList = childCateBeanList;
	}
	public String getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	

    public String getCateDescription() {
		return cateDescription;
	}
	public void setCateDescription(String cateDescription) {
		this.cateDescription = cateDescription;
	}
	public String getCateParentCateID() {
		return cateParentCateID;
	}
	public void setCateParentCateID(String cateParentCateID) {
		this.cateParentCateID = cateParentCateID;
	}
	public String getCategoryURL() {
		return categoryURL;
	}
	public void setCategoryURL(String categoryURL) {
		this.categoryURL = categoryURL;
	}
}

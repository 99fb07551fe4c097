package com.cs.scout.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app. The natural order is by app name, ignoring case, so a sorted list reads
 * alphabetically. Nothing sets the version number, so getVersionNo returns null.
 */
public class MyAndroidAppListBean implements Comparable<MyAndroidAppListBean> {

	private String appName;
	private String packageName;
	private String versionNo;
	private Drawable icon;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	@Override
	public int compareTo(MyAndroidAppListBean another) {
		return String.CASE_INSENSITIVE_ORDER.compare(appName, another.appName);
	}
}

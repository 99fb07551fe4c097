package com.cs.scout.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One app pack. Serializable because lists of packs travel as Intent extras.
 */
public class AppPackBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String appPackId;
	private String type;
	private String displayName;
	private String description;
	private String longDescription;
	/**
	 * Kept as handed in; AppRecomAdapter casts it to ArrayList, which the parser supplies.
	 */
	private List<ApplicationBean> associatedApps;

	public String getAppPackId() {
		return appPackId;
	}

	public void setAppPackId(String appPackId) {
		this.appPackId = appPackId;
	}

	public void setType(String type) {
		this.type = type;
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

	public List<ApplicationBean> getAssociatedApps() {
		return associatedApps;
	}

	public void setAssociatedApps(List<ApplicationBean> associatedApps) {
		this.associatedApps = associatedApps;
	}
}

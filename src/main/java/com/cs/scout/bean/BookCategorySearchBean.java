package com.cs.scout.bean;

/**
 * One book category node of the surprise-me list.
 */
public class BookCategorySearchBean {

	private String nodeId;
	private String nodeName;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
}

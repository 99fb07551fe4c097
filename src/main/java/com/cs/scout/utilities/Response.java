package com.cs.scout.utilities;

/**
 * Status of the last HTTP call: the status code and the reason phrase of its status line.
 */
public class Response {

	private int responseCode;
	private String responseMessage;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}

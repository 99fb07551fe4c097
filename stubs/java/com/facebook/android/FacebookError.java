/*
 * Stand-in for com.facebook.android.FacebookError of the legacy social-network Android SDK
 * (a sign-in service, not rebuilt): an error answer of the service.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}

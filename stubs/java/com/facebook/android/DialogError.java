/*
 * Stand-in for com.facebook.android.DialogError of the legacy social-network Android SDK
 * (a sign-in service, not rebuilt): the error a login dialog reports to its listener.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}

package com.cs.scout.utilities;

/**
 * Unchecked wrapper for an exception that a method cannot declare, keeping it as the cause.
 */
public class MyRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MyRuntimeException(Exception cause) {
		super(cause);
	}
}

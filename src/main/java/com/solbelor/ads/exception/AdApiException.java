/*
 * Checked exception that wraps another throwable as its cause.
 */
package com.solbelor.ads.exception;

public class AdApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdApiException(Throwable cause) {
		super(cause);
	}
}

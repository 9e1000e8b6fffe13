package com.garrafen.prosper.api;

/**
 * Prosper Mobile refused what was uploaded; the message says why.
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ValidationException(final String message) {
		super(message);
	}
}

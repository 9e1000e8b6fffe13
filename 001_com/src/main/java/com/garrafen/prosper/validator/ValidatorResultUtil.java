/*
 * Converts a result from this package into a JGoodies ValidationResult holding one error or
 * warning with the same message. A null input gives an empty result, and the invalid objects are
 * not carried over.
 */
package com.garrafen.prosper.validator;

@SuppressWarnings("unchecked")
public class ValidatorResultUtil {
	private ValidatorResultUtil() {
		// Utility class
	}
	
	@SuppressWarnings("rawtypes")
	public static com.jgoodies.validation.ValidationResult adaptToJGoodies(ValidationResult vr) {
		com.jgoodies.validation.ValidationResult adapted = new com.jgoodies.validation.ValidationResult();
		if (vr != null) {
			switch (vr.getSeverity()) {
			case ERROR:
				adapted.addError(vr.getErrorMessage());
				break;
			case WARNING:
				adapted.addWarning(vr.getErrorMessage());
				break;
			}
		}
		return adapted;
	}
}

/*
 * This is the outcome of a failed check: a message, a severity and the flagged object or objects.
 */
package com.garrafen.prosper.validator;

public interface ValidationResult<T> {
	String getErrorMessage();
	T getInvalidObject();
	T[] getInvalidObjects();
	Severity getSeverity();
}

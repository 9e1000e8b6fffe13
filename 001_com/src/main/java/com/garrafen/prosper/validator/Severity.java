/*
 * These are the two levels a validation finding can have, mapped by ValidatorResultUtil to
 * JGoodies errors or warnings.
 */
package com.garrafen.prosper.validator;

public enum Severity {
	WARNING, ERROR
}

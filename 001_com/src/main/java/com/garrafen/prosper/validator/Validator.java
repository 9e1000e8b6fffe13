/*
 * Validates a T and reports problems about R objects; validate returns null when nothing is wrong.
 */
package com.garrafen.prosper.validator;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public interface Validator<T, R> {
	@Nullable
	ValidationResult<R> validate(T object);
	
	ValidationResult<R> validateAll(Collection<T> objects);
}

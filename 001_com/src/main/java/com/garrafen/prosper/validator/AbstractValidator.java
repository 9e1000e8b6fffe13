/*
 * Gives each validator a validateAll that stops at the first object whose validate result is
 * non-null.
 */
package com.garrafen.prosper.validator;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractValidator<T, R> implements Validator<T, R> {
    /**
     * Returns that first failure, or null when every object passes or the collection is empty.
     */
    @Override
    @Nullable
    public final ValidationResult<R> validateAll(Collection<T> objects) {
        for (T object : objects) {
            ValidationResult<R> result = validate(object);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}

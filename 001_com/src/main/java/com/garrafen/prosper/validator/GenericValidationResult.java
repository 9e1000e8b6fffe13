/*
 * Holds an error message, a severity and zero, one or many invalid objects of any type, so
 * validators can report failures without a result class of their own. The single-object
 * constructor wraps its argument in an array, and getInvalidObject reads that array's first
 * element.
 */
package com.garrafen.prosper.validator;

import java.lang.reflect.Array;
import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class GenericValidationResult<T> implements ValidationResult<T> {
    private String errorMessage;
    /**
     * Null when the message-only constructor was used.
     */
    private T[] invalidObjects;
    private Severity severity;

    /**
     * Leaves invalidObjects null, so both getInvalidObject and getInvalidObjects return null.
     */
    public GenericValidationResult(String errorMessage, Severity severity) {
        this.errorMessage = errorMessage;
        this.severity = severity;
    }

    public GenericValidationResult(String errorMessage, T invalidObject, Severity severity) {
        assert errorMessage != null : "Error message should not be null.";
        this.errorMessage = errorMessage;
        // The array's component type is the object's runtime class, so invalidObject must be
        // non-null or getClass throws.
        T[] array = (T[]) Array.newInstance(invalidObject.getClass(), 1);
        array[0] = invalidObject;
        this.invalidObjects = array;
        this.severity = severity;
    }

    public GenericValidationResult(String errorMessage, T[] invalidObject, Severity severity) {
        assert errorMessage != null : "Error message should not be null.";
        this.errorMessage = errorMessage;
        // Keeps the caller's array itself, so later changes to that array show through this
        // result.
        invalidObjects = invalidObject;
        this.severity = severity;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    @Nullable
    public T getInvalidObject() {
        // Returns null both for a null array and for an empty one.
        return invalidObjects != null && invalidObjects.length > 0 ? invalidObjects[0] : null;
    }

    @Override
    public T[] getInvalidObjects() {
        return invalidObjects;
    }

    @Override
    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String toString() {
        // Arrays.asList makes the elements print instead of the array's identity.
        return "GenericValidationResult{" +
                "errorMessage='" + errorMessage + '\'' +
                ", invalidObjects=" + (invalidObjects == null ? null : Arrays.asList(invalidObjects)) +
                ", severity=" + severity +
                '}';
    }
}

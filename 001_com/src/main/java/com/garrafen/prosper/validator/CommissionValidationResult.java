/*
 * Pairs an error message with the commission it concerns; severity is always ERROR, and the
 * invalid-objects view is a fresh one-element array.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Commission;

public class CommissionValidationResult implements ValidationResult<Commission> {
    private String errorMessage;
    private Commission invalidObject;

    /**
     * Stores both values as given; neither is checked for null.
     */
    public CommissionValidationResult(String errorMessage, Commission invalidObject) {
        this.errorMessage = errorMessage;
        this.invalidObject = invalidObject;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public Commission getInvalidObject() {
        return this.invalidObject;
    }


    @Override
    public Commission[] getInvalidObjects() {
        return new Commission[]{getInvalidObject()};
    }

    @Override
    public Severity getSeverity() {
        return Severity.ERROR;
    }
}

/*
 * Holds one error message and the buyer it concerns, and always reports ERROR severity.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Buyer;

public class BuyerValidationResult implements ValidationResult<Buyer> {
    private String errorMessage;
    private Buyer invalidObject;

    public BuyerValidationResult(String errorMessage, Buyer invalidObject) {
        this.errorMessage = errorMessage;
        this.invalidObject = invalidObject;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public Buyer getInvalidObject() {
        return invalidObject;
    }

    /**
     * Builds a new one-element array around the stored buyer on each call.
     */
    @Override
    public Buyer[] getInvalidObjects() {
        return new Buyer[]{getInvalidObject()};
    }

    @Override
    public Severity getSeverity() {
        return Severity.ERROR;
    }
}

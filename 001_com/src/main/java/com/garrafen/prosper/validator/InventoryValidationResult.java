/*
 * Reports one inventory failure together with the field it concerns, so a caller can point at the
 * offending column; severity is always ERROR.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Inventory;

public class InventoryValidationResult implements ValidationResult<Inventory> {
    private Inventory inventory;
    private String errorMessage;
    private InventoryProperty property;

    /**
     * The argument order differs from the other result classes: inventory first, then property,
     * then message.
     */
    public InventoryValidationResult(Inventory inventory, InventoryProperty property, String errorMessage) {
        this.errorMessage = errorMessage;
        this.inventory = inventory;
        this.property = property;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public Inventory getInvalidObject() {
        return this.inventory;
    }

    @Override
    public Inventory[] getInvalidObjects() {
        return new Inventory[]{getInvalidObject()};
    }

    @Override
    public Severity getSeverity() {
        return Severity.ERROR;
    }

    public InventoryProperty getProperty() {
        return this.property;
    }
}

/*
 * Checks a purchase return for a supplier and at least one flow, then hands the flows to
 * ValidatorUtil.validateFlows and returns its result unchanged.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;

public class PurchaseReturnValidator extends AbstractValidator<PurchaseReturn, PurchaseReturnFlow> {
    @Override
    public ValidationResult<PurchaseReturnFlow> validate(PurchaseReturn object) {
        if (object.getSupplier() == null) {
            // Message-only results carry no invalid object.
            return new GenericValidationResult<>("Pemasok tidak boleh kosong.", Severity.ERROR);
        }
        if (object.getFlows().isEmpty()) {
            return new GenericValidationResult<>("Tidak ada sediaan yang akan diretur.", Severity.ERROR);
        }
        return ValidatorUtil.validateFlows(object.getFlows());
    }
}

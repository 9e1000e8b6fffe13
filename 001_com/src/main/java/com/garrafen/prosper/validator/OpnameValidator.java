/*
 * Checks a stock count: it must hold at least one flow, and each flow needs an inventory, a
 * non-zero quantity and a non-zero unit price. Failures are reported against the offending flow,
 * or with no object when the flow list is empty.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;

import org.jetbrains.annotations.Nullable;

public class OpnameValidator extends AbstractValidator<Opname, OpnameFlow> {
    @Nullable
    @Override
    public ValidationResult<OpnameFlow> validate(Opname object) {
        if (object.getFlows().isEmpty()) {
            return new GenericValidationResult<>("Harus ada sediaan yang kuantitas fisiknya berbeda.", Severity.ERROR);
        } else {
            // Stops at the first bad flow; negative quantities and prices pass, since only zero is
            // rejected.
            for (OpnameFlow flow : object.getFlows()) {
                if (flow.getInventory() == null) {
                    return new GenericValidationResult<>("Sediaan tidak boleh kosong.", flow, Severity.ERROR);
                } else if (flow.getNormalQuantity() == 0) {
                    return new GenericValidationResult<>("Kuantitas tidak boleh kosong.", flow, Severity.ERROR);
                } else if (flow.getUnitPrice() == 0) {
                    return new GenericValidationResult<>("Harga tidak boleh kosong.", flow, Severity.ERROR);
                }
            }
        }
        return null;
    }
}

/*
 * Checks that a transfer has flows and that each flow names an inventory and a non-zero quantity,
 * returning an ERROR for the first failure or null.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;

import org.jetbrains.annotations.Nullable;

public class TransferValidator extends AbstractValidator<Transfer, TransferFlow> {

	@Override
	@Nullable
	public ValidationResult<TransferFlow> validate(Transfer object) {
		if (object.getFlows().isEmpty()) {
			return new GenericValidationResult<TransferFlow>("Harus ada sediaan yang kuantitas fisiknya berbeda.", Severity.ERROR);
		}
		for (TransferFlow flow : object.getFlows()) {
			if (flow.getInventory() == null) {
				return new GenericValidationResult<TransferFlow>("Sediaan tidak boleh kosong.", flow, Severity.ERROR);
			} else if (flow.getNormalQuantity() == 0) {
				return new GenericValidationResult<TransferFlow>("Kuantitas tidak boleh kosong.", flow, Severity.ERROR);
			}
		}
		return null;
	}

}

/*
 * Checks a sale return for a buyer and at least one flow, returning an ERROR for the first gap.
 * Otherwise the result is whatever ValidatorUtil.validateFlows gives, which is null when every
 * flow passes.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;

public class SaleReturnValidator extends AbstractValidator<SaleReturn, SaleReturnFlow> {
	@Override
	public ValidationResult<SaleReturnFlow> validate(SaleReturn object) {
		if (object.getBuyer() == null) {
			return new GenericValidationResult<SaleReturnFlow>("Pembeli tidak boleh kosong.", Severity.ERROR);
		} else if (object.getFlows().isEmpty()) {
			return new GenericValidationResult<SaleReturnFlow>("Tidak ada sediaan yang akan diretur.", Severity.ERROR);
		}
		return ValidatorUtil.validateFlows(object.getFlows());
	}
}

/*
 * Checks a salesman payoff for a date, a non-negative amount and a salesman, in that order. It
 * returns an ERROR for the first gap, with the payoff itself as the invalid object, or null when
 * all are present.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.SalesmanPayoff;

import org.jetbrains.annotations.Nullable;

public class SalesmanPayoffValidator extends AbstractValidator<SalesmanPayoff, SalesmanPayoff> {
	@Override
	@Nullable
	public ValidationResult<SalesmanPayoff> validate(final SalesmanPayoff object) {
		if (object.getDate() == null) {
			return error("Tanggal tidak boleh kosong", object);
		} else if (object.getAmount() == null) {
			return error("Jumlah tidak boleh kosong", object);
		} else if (object.getAmount() < 0) {
			return error("Jumlah tidak boleh lebih kecil dari 0", object);
		} else if (object.getSalesman() == null) {
			return error("Salesman tidak boleh kosong", object);
		}
		return null;
	}

	private GenericValidationResult<SalesmanPayoff> error(String errorMessage, SalesmanPayoff salesmanPayoff) {
		return new GenericValidationResult<SalesmanPayoff>(errorMessage, salesmanPayoff, Severity.ERROR);
	}
}

/*
 * Requires a salesman to have a code and then a name, returning an ERROR that carries the salesman
 * for the first one that is null, or null when both are set.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Salesman;

import org.jetbrains.annotations.Nullable;

public class SalesmanValidator extends AbstractValidator<Salesman, Salesman> {
	@Override
	@Nullable
	public ValidationResult<Salesman> validate(Salesman object) {
		String code = object.getCode();
		if (code == null) {
			return new GenericValidationResult<Salesman>("Kode tidak boleh kosong.", object, Severity.ERROR);
		}
		
		String name = object.getName();
		if (name == null) {
			return new GenericValidationResult<Salesman>("Nama tidak boleh kosong.", object, Severity.ERROR);
		}
		
		return null;
	}
}

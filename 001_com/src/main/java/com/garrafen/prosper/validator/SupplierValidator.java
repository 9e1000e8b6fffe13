/*
 * Requires a supplier to have a code and then a name; the first null one yields an ERROR carrying
 * the supplier, and null is returned when both are present.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Supplier;

import org.jetbrains.annotations.Nullable;

public class SupplierValidator extends AbstractValidator<Supplier, Supplier> {
	@Override
	@Nullable
	public ValidationResult<Supplier> validate(Supplier object) {
		String code = object.getCode();
		if (code == null) {
			return new GenericValidationResult<Supplier>("Kode tidak boleh kosong.", object, Severity.ERROR);
		}
		if (object.getName() == null) {
			return new GenericValidationResult<Supplier>("Nama tidak boleh kosong.", object, Severity.ERROR);
		}
		return null;
	}
}

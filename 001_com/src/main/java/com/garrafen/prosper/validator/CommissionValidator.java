/*
 * Checks that a commission's percentage is a fraction from 0 to 1 and that any upper threshold is
 * non-negative, returning the first failure or null.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Commission;

import org.jetbrains.annotations.Nullable;

public class CommissionValidator extends AbstractValidator<Commission, Commission> {
    @Nullable
    @Override
    public ValidationResult<Commission> validate(Commission commission) {
        // The percentage is a fraction, so 0.05 passes while 5 fails the upper bound; both ends, 0
        // and 1, are allowed.
        if (commission.getPercentage() < 0) {
            return new CommissionValidationResult("Persentase tidak boleh lebih kecil dari 0", commission);
        } else if (commission.getPercentage() > 1f) {
            return new CommissionValidationResult("Persentase tidak boleh lebih besar dari 1", commission);
        } else if (commission.getUpperTreshold() != null && commission.getUpperTreshold().intValue() < 0) {
            return new CommissionValidationResult("Batas atas tidak boleh lebih kecil dari 0", commission);
        }
        return null;
    }
}

/*
 * Checks a bonus for a date, a non-negative amount and a salesman, returning an error result for
 * the first rule broken or null when all of them hold.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.Bonus;

import org.jetbrains.annotations.Nullable;

public class BonusValidator extends AbstractValidator<Bonus, Bonus> {
    @Nullable
    @Override
    public ValidationResult<Bonus> validate(Bonus object) {

        if (object.getDate() == null) {
            return error("Tanggal tidak boleh kosong", object);
        }
        // This null check has to come before the intValue call below, which would otherwise throw.
        if (object.getAmount() == null) {
            return error("Jumlah tidak boleh kosong", object);
        }
        if (object.getAmount().intValue() < 0) {
            return error("Jumlah tidak boleh lebih kecil dari 0", object);
        }
        if (object.getSalesman() == null) {
            return error("Salesman tidak boleh kosong", object);
        }

        return null;
    }

    /**
     * Wraps the bonus as the single invalid object, with ERROR severity.
     */
    private GenericValidationResult<Bonus> error(String errorMessage, Bonus bonus) {
        return new GenericValidationResult<Bonus>(errorMessage, bonus, Severity.ERROR);
    }
}

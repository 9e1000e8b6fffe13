/*
 * Checks an expense for a date, a non-negative amount and a category, stopping at the first broken
 * rule and returning null when all of them hold.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.Expense;

import org.jetbrains.annotations.Nullable;

public class ExpenseValidator extends AbstractValidator<Expense, Expense> {
    @Nullable
    @Override
    public ValidationResult<Expense> validate(Expense object) {
        if (object.getDate() == null) {
            return error("Tanggal tidak boleh kosong", object);
        }
        if (object.getAmount() == null) {
            return error("Jumlah tidak boleh kosong", object);
        }
        // Runs after the null check above, so intValue is never called on a null amount.
        if (object.getAmount().intValue() < 0) {
            return error("Jumlah tidak boleh lebih kecil dari 0", object);
        }
        if (object.getCategory() == null) {
            return error("Kategori tidak boleh kosong", object);
        }
        return null;
    }

    /**
     * Builds an ERROR result whose single invalid object is the expense.
     */
    private GenericValidationResult<Expense> error(String errorMessage, Expense expense) {
        return new GenericValidationResult<Expense>(errorMessage, expense, Severity.ERROR);
    }
}

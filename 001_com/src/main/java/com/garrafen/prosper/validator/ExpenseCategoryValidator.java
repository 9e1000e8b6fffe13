/*
 * Accepts an expense category only when its name is non-null, and reports a missing name as an
 * ERROR result.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.ExpenseCategory;

import org.jetbrains.annotations.Nullable;

public class ExpenseCategoryValidator extends AbstractValidator<ExpenseCategory, ExpenseCategory> {
    @Nullable
    @Override
    public ValidationResult<ExpenseCategory> validate(ExpenseCategory object) {
        String name = object.getName();
        // An empty name is not null, so it passes.
        if (name == null) {
            return new GenericValidationResult<ExpenseCategory>("Nama tidak boleh kosong", object, Severity.ERROR);
        }
        return null;
    }
}

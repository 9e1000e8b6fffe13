/*
 * Requires a giro to have an amount, an issue date, a maturity date and a number, returning an
 * ERROR result for the first one missing, or null when all are present.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Giro;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class GiroValidator extends AbstractValidator<Giro, Giro> {
    @Nullable
    @Override
    public ValidationResult<Giro> validate(Giro object) {
        if (object.getAmount() == null) {
            return new GenericValidationResult<Giro>("Jumlah tidak boleh kosong", object, Severity.ERROR);
        }
        if (object.getIssueDate() == null) {
            return new GenericValidationResult<Giro>("Tanggal terbit tidak boleh kosong", object, Severity.ERROR);
        }
        if (object.getMaturity() == null) {
            return new GenericValidationResult<Giro>("Tanggal jatuh tempo tidak boleh kosong", object, Severity.ERROR);
        }
        // StringUtils.isEmpty rejects both null and "" for the number, unlike the null-only checks
        // above.
        if (StringUtils.isEmpty(object.getNumber())) {
            return new GenericValidationResult<Giro>("Nomor tidak boleh kosong", object, Severity.ERROR);
        }
        return null;
    }
}

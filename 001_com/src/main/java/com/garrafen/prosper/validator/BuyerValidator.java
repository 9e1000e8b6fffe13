/*
 * Rejects a buyer that lacks a code or name or has a negative credit period, returning the first
 * failure as a BuyerValidationResult, or null if the buyer passes.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Buyer;

import org.jetbrains.annotations.Nullable;

public class BuyerValidator extends AbstractValidator<Buyer, Buyer> {
    @Nullable
    @Override
    public BuyerValidationResult validate(Buyer object) {
        String code = object.getCode();
        // Only null is rejected here; an empty code passes.
        if (code == null) {
            return new BuyerValidationResult("Kode tidak boleh kosong.", object);
        }
        String name = object.getName();
        if (name == null) {
            return new BuyerValidationResult("Nama tidak boleh kosong.", object);
        }

        // A missing credit period is allowed; only a negative one fails.
        if (object.getCreditPeriod() != null && object.getCreditPeriod().intValue() < 0) {
            return new BuyerValidationResult("Pembayaran tidak boleh lebih kecil dari 0", object);
        }

        return null;
    }
}

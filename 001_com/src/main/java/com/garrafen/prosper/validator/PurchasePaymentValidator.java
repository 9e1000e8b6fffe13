/*
 * Checks a payment against the purchases it settles: there must be at least one purchase, a
 * positive payment and no null purchase, and payment plus discount plus return amount must not
 * exceed the summed purchase totals.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchasePayment;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

public class PurchasePaymentValidator extends AbstractValidator<PurchasePayment, PurchasePayment> {
    @Nullable
    @Override
    public ValidationResult<PurchasePayment> validate(PurchasePayment object) {
        if (object.getPurchases().isEmpty()) {
            return new GenericValidationResult<PurchasePayment>("Silakan memilih pembelian yang akan dilunasi.", object, Severity.ERROR);
        }
        int paymentAmount = object.getPaymentAmount();
        if (paymentAmount<=0) {
            return new GenericValidationResult<PurchasePayment>("Jumlah pembayaran harus lebih besar dari 0.", object, Severity.ERROR);
        }
        // Running total of the selected purchases; a purchase with no transaction amount adds
        // nothing.
        double purchaseAmount = 0;
        for (Purchase purchase : object.getPurchases()) {
            if (purchase!=null) {
                BigDecimal transactionAmount = purchase.getTransactionAmount();
                if (transactionAmount!=null) {
                    purchaseAmount+=transactionAmount.doubleValue();
                }
            } else {
                return new GenericValidationResult<PurchasePayment>("Pembelian tidak boleh kosong", object, Severity.ERROR);
            }
        }
        // Example: purchases of 100 and 50 sum to 150, so a payment of 140 with discount 10 and
        // returns 5 totals 155 and fails, while a total of exactly 150 passes.
        if (paymentAmount+object.getDiscount()+object.getReturnAmount()>purchaseAmount) {
            return new GenericValidationResult<PurchasePayment>("Jumlah pembayaran tidak boleh lebih besar dari jumlah pembelian.", object, Severity.ERROR);
        }
        return null;
    }
}

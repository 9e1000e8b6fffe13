/*
 * Wraps one Purchase as a read-only result row. Each getter reads straight through to the wrapped
 * purchase, so every value reflects the purchase's state when the getter is called. The two
 * supplier getters turn a missing supplier into null.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.PaymentInfo;
import com.garrafen.prosper.model.momentum.Purchase;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PurchaseResult {
    private Purchase purchase;

    /**
     * Because the constructor is protected, code outside this package can create a result only
     * through a subclass; PurchaseTransactionResult does this with its flow's purchase.
     */
    protected PurchaseResult(final Purchase purchase) {
        this.purchase = purchase;
    }

    public Date getDate() {
        return purchase.getDate();
    }
    public List getFlows() {
        return purchase.getFlows();
    }
    public String getInvoiceNo() {
        return purchase.getInvoiceNo();
    }
    public Date getMaturity() {
        return purchase.getMaturity();
    }
    public String getMethod() {
        return purchase.getMethod();
    }
    /**
     * Calls toString on the number directly, so the purchase must carry a number.
     */
    public String getNumber() {
        return purchase.getNumber().toString();
    }
    public PaymentInfo getPaymentInfo() {
        return purchase.getPaymentInfo();
    }
    /**
     * A purchase with no supplier yields null here instead of failing, and getSupplierName below
     * does the same.
     */
    public @Nullable String getSupplierCity() {
        final Supplier supplier = purchase.getSupplier();
        return supplier != null ? supplier.getCity() : null;
    }
    public @Nullable String getSupplierName() {
        final Supplier supplier = purchase.getSupplier();
        return supplier != null ? supplier.getName() : null;
    }
}

/*
 * Read-only snapshot of a PurchasePayment for lists. It copies the supplier, discount, return
 * amount and cash amount once, at construction, and passes the persistent object to MomentumLw;
 * later changes to the persistent object do not show through it.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.PurchasePayment;

public class PurchasePaymentLw extends MomentumLw {

    public static final String PROPERTYNAME_DISCOUNT = "discount";
    public static final String PROPERTYNAME_RETURN_AMOUNT = "returnAmount";
    public static final String PROPERTYNAME_CASH_AMOUNT = "cashAmount";
    public static final String PROPERTYNAME_PURCHASESMAN = "purchasesman";
    public static final String PROPERTYNAME_SUPPLIER = "supplier";

    private Supplier supplier;
    private int discount;
    private int returnAmount;
    private int cashAmount;

    /**
     * The values are read once here; nothing in this class sets them again.
     */
    public PurchasePaymentLw(PurchasePayment persistent) {
        super(persistent);
        supplier = persistent.getSupplier();
        discount = persistent.getDiscount();
        returnAmount = persistent.getReturnAmount();
        cashAmount = persistent.getCashAmount();
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public int getDiscount() {
        return discount;
    }

    public int getReturnAmount() {
        return returnAmount;
    }

    public int getCashAmount() {
        return cashAmount;
    }
}

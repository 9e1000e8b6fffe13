/*
 * Snapshot of a persisted sale payment: the constructor passes the persistent to MomentumLw and
 * copies its buyer, salesman, discount, return amount and cash amount into fields that only have
 * getters. These fields are never reassigned, so if the persistent later takes new values, they do
 * not show here.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.SalePayment;

/**
 * Lightweight Sale Payment.
 */
public class SalePaymentLw extends MomentumLw {

    public static final String PROPERTYNAME_DISCOUNT = "discount";
    public static final String PROPERTYNAME_RETURN_AMOUNT = "returnAmount";
    public static final String PROPERTYNAME_CASH_AMOUNT = "cashAmount";
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    public static final String PROPERTYNAME_BUYER = "buyer";

    private Buyer buyer;
    private int discount;
    private int returnAmount;
    private int cashAmount;
    private Salesman salesman;

    /**
     * Amounts are copied as ints, while SalePaymentDto holds sale and return amounts as doubles.
     */
    public SalePaymentLw(SalePayment persistent) {
        super(persistent);
        buyer = persistent.getBuyer();
        discount = persistent.getDiscount();
        returnAmount = persistent.getReturnAmount();
        cashAmount = persistent.getCashAmount();
        salesman = persistent.getSalesman();
    }

    public Buyer getBuyer() {
        return buyer;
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

    public Salesman getSalesman() {
        return salesman;
    }

}

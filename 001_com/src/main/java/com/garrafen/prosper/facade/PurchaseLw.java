/*
 * Copies what a purchase list shows out of a persistent Purchase once, in the constructor.
 * Afterwards the row reads only its own fields, with the id and date coming from MomentumLw.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Purchase;

/**
 * Light weight version of purchase, with the supplier flattened to its name and city (left null
 * when there is no supplier).
 */
public class PurchaseLw extends MomentumLw {

    /**
     * Kept as the MomentumNumber object rather than text, so its form stays whatever the purchase
     * holds.
     */
    private MomentumNumber number;
    private String invoiceNo;
    private String supplierName;
    private String supplierCity;
    private boolean paid;

    public PurchaseLw(Purchase persistent) {
        super(persistent);
        number = persistent.getNumber();
        invoiceNo = persistent.getInvoiceNo();
        Supplier supplier = persistent.getSupplier();
        if (supplier != null) {
            supplierName = supplier.getName();
            supplierCity = supplier.getCity();
        }
        // paid is a snapshot taken at construction, and a later payment of the purchase does not
        // change this row.
        paid = persistent.isPaid();
    }

    public MomentumNumber getNumber() {
        return number;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierCity() {
        return supplierCity;
    }

    public boolean isPaid() {
        return paid;
    }
}

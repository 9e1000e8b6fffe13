/*
 * Declares the queries over purchase payments: a batch lookup that takes an int limit, a
 * BigDecimal total for one supplier measured against a date, and a listing over a date range for
 * one supplier.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.PurchasePayment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface PurchasePaymentDAO {
    public List<PurchasePayment> findWithNoTransactionAmount(int limit);

    public BigDecimal sumPayableAmountGtDate(Supplier supplier, Date asOf);
    public List<PurchasePayment> getPurchasePayments(Date startDate, Date endDate, Supplier supplier);
}

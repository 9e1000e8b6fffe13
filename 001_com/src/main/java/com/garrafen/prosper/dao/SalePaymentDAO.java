/*
 * Declares the sale payment queries: a batch lookup that takes an int limit, a BigDecimal
 * receivable sum for a buyer against a date, and a listing over a period for one buyer.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.momentum.SalePayment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface SalePaymentDAO {
    public List<SalePayment> findWithNoTransactionAmount(int limit);

    BigDecimal sumReceivableAmountGtDate(Buyer buyer, Date asOf);

    public List<SalePayment> getSalePayments(Date startDate, Date endDate,Buyer buyer);
}

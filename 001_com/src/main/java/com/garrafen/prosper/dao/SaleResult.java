/*
 * Wraps one Sale as a read-only result row. Each getter reads straight through to the sale, so
 * values follow its current state, and the buyer getters turn a missing buyer into null.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.momentum.PaymentInfo;
import com.garrafen.prosper.model.momentum.Sale;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class SaleResult {
    private Sale sale;

    /**
     * Because the constructor is protected, code outside this package can create one only through
     * a subclass such as SaleTransactionResult.
     */
    protected SaleResult(final Sale sale) {
        this.sale = sale;
    }

    public Date getDate() {
        return sale.getDate();
    }
    public List getFlows() {
        return sale.getFlows();
    }
    public String getOrderNo() {
        return sale.getOrderNo();
    }
    public Date getMaturity() {
        return sale.getMaturity();
    }
    public String getMethod() {
        return sale.getMethod();
    }
    /**
     * Calls toString on the number directly, so the sale must have a number.
     */
    public String getNumber() {
        return sale.getNumber().toString();
    }
    public PaymentInfo getPaymentInfo() {
        return sale.getPaymentInfo();
    }

    public @Nullable String getBuyerCity() {
        final Buyer buyer = sale.getBuyer();
        return buyer != null ? buyer.getCity() : null;
    }
    public @Nullable String getBuyerName() {
        final Buyer buyer = sale.getBuyer();
        return buyer != null ? buyer.getName() : null;
    }
}

/*
 * Lists the purchases and purchase returns in a date range, optionally for one supplier, as rows
 * of one report, and totals the returns. fill sets the period label, picks the DAO queries by
 * whether a supplier is set, and adds one Result per purchase followed by one per return. Purchase
 * rows carry the rounded amount and return rows the negated rounded amount. Return rows' totals
 * are also summed into returnAmount. period and returnAmount are set only by fill, so their
 * getters return null before it runs.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.util.CalendarPeriod;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PurchaseSummarySource implements ReportSourcePojo {
    private Date beginning;
    private Date ending;
    /**
     * Sum of the return rows' negated totals: returns of 100.4 and 50.6 give -100 + -51 = -151.
     */
    private Double returnAmount;
    private PurchaseDAO purchaseDAO;
    private PurchaseReturnDAO purchaseReturnDAO;
    private String period;
    private Supplier supplier;

    public void setBeginning(Date beginning) {
        this.beginning = beginning;
    }

    public void setEnding(Date ending) {
        this.ending = ending;
    }

    public String getPeriod() {
        return period;
    }

    public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
        this.purchaseDAO = purchaseDAO;
    }

    public void setPurchaseReturnDAO(PurchaseReturnDAO purchaseReturnDAO) {
        this.purchaseReturnDAO = purchaseReturnDAO;
    }

    public Double getReturnAmount() {
        return returnAmount;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Null when no supplier filter is set, which is also how the report-wide case is told apart.
     */
    public String getSupplierNameCity() {
        return supplier == null ? null : supplier.getNameCity();
    }

    @SuppressWarnings({"ConstantConditions"})
    public Collection fill() {
        period = CalendarPeriod.period(beginning, ending);
        List<Purchase> purchases;
        List<PurchaseReturn> purchaseReturns;
        // A null supplier selects every supplier's purchases and returns.
        if (supplier == null) {
            purchases = purchaseDAO.getPurchases(beginning, ending);
            purchaseReturns = purchaseReturnDAO.getPurchaseReturns(beginning, ending);
        } else {
            purchases = purchaseDAO.getPurchases(beginning, ending, supplier);
            purchaseReturns = purchaseReturnDAO.getPurchaseReturns(beginning, ending, supplier);
        }
        // Sized for the purchases only; return rows are appended after them, so all purchases come
        // first.
        List<Result> results = new ArrayList<Result>(purchases.size());
        for (Purchase purchase : purchases) {
            results.add(new Result(purchase));
        }
        // create return results
        long returnAmountTemp = 0;
        for (PurchaseReturn purchaseReturn : purchaseReturns) {
            Result result = new Result(purchaseReturn);
            results.add(result);
            returnAmountTemp += result.getTotal();
        }
        // set return amount
        returnAmount = (double) returnAmountTemp;
        return results;
    }

    /**
     * One report row; return rows leave invoiceNo and number null, since only the purchase
     * constructor sets them.
     */
    public static class Result {
        private Timestamp timestamp;
        private String invoiceNo;
        private String number;
        private String supplierCity;
        private String supplierName;
        private long total;

        @SuppressWarnings({"ConstantConditions"})
        private Result(Purchase purchase) {
            timestamp = purchase.getDate();
            invoiceNo = purchase.getInvoiceNo();
            number = purchase.getNumber().toString();
            final Supplier supplier1 = purchase.getSupplier();
            // Without a supplier, city and name stay null, which is why their getters are marked
            // @Nullable.
            if (supplier1 != null) {
                supplierCity = supplier1.getCity();
                supplierName = supplier1.getName();
            }
            // Rounded half up to a whole amount: 12.5 becomes 13.
            total = Math.round(purchase.getTransactionAmount().doubleValue());
        }

        @SuppressWarnings({"ConstantConditions"})
        private Result(PurchaseReturn purchaseReturn) {
            timestamp = purchaseReturn.getDate();
            final Supplier supplier1 = purchaseReturn.getSupplier();
            if (supplier1 != null) {
                supplierCity = supplier1.getCity();
                supplierName = supplier1.getName();
            }
            // Negated, so summing all row totals nets returns against purchases: 12.5 becomes -13.
            total = -Math.round(purchaseReturn.getTotalAmount());
        }

        public Timestamp getDate() {
            return timestamp;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public String getNumber() {
            return number;
        }

        @Nullable
        public String getSupplierCity() {
            return supplierCity;
        }

        @Nullable
        public String getSupplierName() {
            return supplierName;
        }

        public long getTotal() {
            return total;
        }
    }
}

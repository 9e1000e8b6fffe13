/*
 * Declares the queries over purchase returns: listings by period and supplier, flows by period and
 * inventory, totals per purchase, per supplier and per period, a batch lookup that takes a limit,
 * and a BigDecimal payable sum for a supplier against a date. connectPurchaseReturnsToPurchases
 * takes no arguments and returns nothing.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface PurchaseReturnDAO {
    public void connectPurchaseReturnsToPurchases();
    public List<PurchaseReturnFlow> getFlowsWithPeriodAndInventory(Date startDate, Date endDate, Inventory
            inventory);
    public double getPurchaseReturnAmountFor(Purchase purchase);
    public List<PurchaseReturnFlow> getPurchaseReturnFlowsFor(Purchase purchase);
    public List<PurchaseReturn> getPurchaseReturns();
    public List<PurchaseReturn> getPurchaseReturns(Date startDate, Date endDate);
    /**
     * The amounts vary in type: these maps hold Integer values per purchase or supplier,
     * getPurchaseReturnAmountFor gives a double for one purchase, and the period totals give
     * Double.
     */
    public Map<Purchase, Integer> getReturnAmounts(Date startDate, Date endDate);
    public Map<Supplier, Integer> getReturnAmountsBySupplierWithDate(Date startDate, Date endDate);

    Double getAmountWithPeriod(Date after, Date before);

    Double getAmountWithPeriodSupplier(Date after, Date before, Supplier supplier);

    /**
     * Keyed by String rather than by Purchase, unlike getReturnAmounts.
     */
    Map<String, Double> getAmountsByPurchaseId();

    List<PurchaseReturn> findWithNoTransactionAmount(int limit);
    public List<PurchaseReturn> getPurchaseReturns(Date startDate, Date endDate,Supplier supplier);

    BigDecimal sumPayableAmountGtDate(Supplier supplier, Date asOf);
}

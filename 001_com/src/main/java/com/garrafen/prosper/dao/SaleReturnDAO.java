/*
 * Declares the queries over sale returns: listings by period and buyer, flows by period and
 * inventory, totals per sale, per buyer and per salesman, period totals, a batch lookup that takes
 * a limit, and a BigDecimal receivable sum for a buyer. The totals use the same key and value
 * types as SaleDAO's sale totals: Integer per buyer and per sale, and Long per salesman. That lets
 * a sale map and a return map be netted key by key.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SaleReturnDAO {
    /**
     * Takes no arguments and returns nothing, like connectPurchaseReturnsToPurchases on the
     * purchase side.
     */
    public void connectSaleReturnsToSales();
    public List<SaleReturnFlow> getFlowsWithPeriodAndInventory(Date startDate, Date endDate, Inventory inventory);
    public Map<Sale, Integer> getReturnAmounts(Date startDate, Date endDate);
    public Map<Buyer, Integer> getReturnAmountsByBuyerWithDate(Date afterDate, Date beforeDate);
    /** What the returns take off the receivable, by buyer: a cash return counts nothing. */
    public Map<Buyer, Integer> getReceivableReturnAmountsByBuyerWithDate(Date afterDate, Date beforeDate);
    public Map<Salesman, Long> getAmountsBySalesmanWithPeriod(Date afterDate, Date beforeDate);
    public double getSaleReturnAmountFor(Sale sale);
    public List<SaleReturnFlow> getSaleReturnFlowsFor(Sale sale);

    public List<SaleReturn> getSaleReturns();

    public List<SaleReturn> getSaleReturns(Date startDate, Date endDate);

    public List<SaleReturn> getSaleReturns(Date startDate, Date endDate, final Buyer buyer);

    /**
     * There are three period totals: one for all returns, one for a single buyer and one for a
     * single salesman. Only the salesman overload is marked public, which changes nothing in an
     * interface.
     */
    Double getAmountWithPeriod(Date startDate, Date endDate);

    Double getAmountWithPeriodBuyer(Date startDate, Date endDate, Buyer buyer);

    public Double getAmountWithPeriod(Date afterDate, Date beforeDate, Salesman salesman);

    /**
     * Keyed by String, unlike getReturnAmounts, which is keyed by Sale.
     */
    Map<String, Double> getAmountsBySaleId();

    List<SaleReturn> findWithNoTransactionAmount(int limit);
    BigDecimal sumReceivableAmountGtDate(Buyer buyer, Date asOf);
}

/*
 * Declares the sale order queries: outstanding orders, all orders, orders in a period, the latest
 * order price and order line for an inventory and buyer, and the biggest order number that starts
 * with a given year prefix, returned as a String.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;

import java.util.Date;
import java.util.List;

public interface SaleOrderDAO {
    List<SaleOrder> getOutstandings();

    public List<SaleOrder> getSaleOrders();

    public List<SaleOrder> getWithPeriod(final Date afterDate, final Date beforeDate);

    public Double getLatestSaleOrderPrice(Inventory inventory, Buyer buyer);

    public SaleFlowOrder getLatestSaleFlowOrder(Inventory inventory, Buyer buyer);

    public String getBiggestNumberStartingWith(String yearPrefix);
}

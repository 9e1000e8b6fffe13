package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;

import java.util.Date;

import org.apache.commons.collections.comparators.NullComparator;

/**
 * 
 * This class basically encapsulate the complex calculation for sale price of an order flow.
 *
 */
public class SaleOrderPriceDelegate {

    private SessionFacade sessionFacade;

    public SaleOrderPriceDelegate(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    /**
     * First check whether the latest price is more than box price. If it's more than box price, return the latest price.
     * If not, check whether the replacement cost on completion of order higher than current. If it's more than now, then
     * return latest price. If it's not, then return the box price.
     * 
     * @param saleFlowOrder
     *            the flow order we want to be calculated.
     * @param buyer
     *            The buyer we will check for previous order.
     * @return
     *            The expected price for the specified order.
     */
    public Double calculateSalePrice(final SaleFlowOrder saleFlowOrder, final Buyer buyer) {
        final Inventory inventory = saleFlowOrder.getInventory();
        if (inventory == null) // No inventory yet, can't do anything.
            return null;

        // Null means this buyer has no earlier order for the inventory.
        final SaleFlowOrder latest = sessionFacade.getLatestSaleFlowOrder(inventory, buyer);
        final Integer boxedPrice = inventory.getBoxedPrice();
        if (boxedPrice == null) // No box price yet: the latest price, if any.
            return latest == null ? null : latest.getUnitPrice();

        if (latest == null) // If none, then return the box price.
            return boxedPrice.doubleValue();
        
        final double latestPrice = latest.getUnitPrice();
        if (boxedPrice < latestPrice)
            return latestPrice;

        // We want to know if the cost now is more expensive than the order
        final Integer latestCost = sessionFacade.getInventoryReplacementCostWithInventoryDate(
                inventory, latest.getSaleOrder().getDate());

        // Falls back to the present time when the order or its date is missing.
        Date currentDate = null;
        SaleOrder saleOrder = saleFlowOrder.getSaleOrder();
        if (saleOrder != null)
            currentDate = saleOrder.getDate();
        if (currentDate == null)
            currentDate = new Date();

        final Integer currentCost = sessionFacade.getInventoryReplacementCostWithInventoryDate(inventory, currentDate);

        // NullComparator ranks null above any value. If the earlier cost is known and the current
        // cost is null, the result is negative and the box price is used. Two nulls, or equal
        // costs, compare as 0 and give the latest price.
        if (new NullComparator().compare(latestCost, currentCost) >= 0) // Null-safe comparison. If cost previous is null, do get latest price.
            return latestPrice; // Price should be based on latest price!
        
        // Else
        return boxedPrice.doubleValue();
    }
}

/*
 * Narrows SaleResult to one sale line. The sale fields come from the flow's sale, and the flow
 * adds the amount, quantity text, inventory name and type, net price, cost of goods and profit.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.momentum.SaleFlow;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

public class SaleTransactionResult extends SaleResult {
    private SaleFlow flow;

    public SaleTransactionResult(final SaleFlow flow) {
        super(flow.getSale());
        this.flow = flow;
    }

    /**
     * Uses the total-and-allocated net amount converted to double, not the plain flow amount that
     * PurchaseTransactionResult reads.
     */
    public double getAmount() {
        return flow.getTotalAndAllocatedNetAmount().doubleValue();
    }
    public String getQuantity() {
        return flow.getFractionQtyString();
    }
    public @Nullable String getInventoryName() {
        return flow.getInventory() != null ? flow.getInventory().getName() : null;
    }
    public @Nullable String getInventoryType() {
        return flow.getInventory() != null ? flow.getInventory().getType() : null;
    }
    public double getPrice() {
        return flow.getAllocatedNetPrice().doubleValue();
    }
    /**
     * A missing cost gives null. Otherwise longValue drops any fraction toward zero, so 12.75
     * becomes 12 and -3.9 becomes -3.
     */
    public @Nullable Long getCog() {
        final BigDecimal cost = flow.getTotalCost();
        if (cost == null) return null;
        return cost.longValue();
    }
    /**
     * Follows the same null rule and truncation toward zero as getCog.
     */
    public @Nullable Long getProfit() {
        final BigDecimal profit = flow.getTotalProfit();
        if (profit == null) return null;
        return profit.longValue();
    }
}

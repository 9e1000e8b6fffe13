/*
 * Narrows PurchaseResult to one purchase line. The purchase fields come from the flow's own
 * purchase, and the flow adds the amount, quantity text, inventory name and type, and net price.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.momentum.PurchaseFlow;

import org.jetbrains.annotations.Nullable;

public class PurchaseTransactionResult extends PurchaseResult {
    private PurchaseFlow flow;

    /**
     * The flow must not be null, because its purchase is read before the flow itself is stored.
     */
    public PurchaseTransactionResult(final PurchaseFlow flow) {
        super(flow.getPurchase());
        this.flow = flow;
    }

    public double getAmount() {
        return flow.getAmount();
    }
    public String getQuantity() {
        return flow.getFractionQtyString();
    }
    /**
     * A flow without an inventory gives null for both the name and the type instead of failing.
     */
    public @Nullable String getInventoryName() {
        return flow.getInventory() != null ? flow.getInventory().getName() : null;
    }
    public @Nullable String getInventoryType() {
        return flow.getInventory() != null ? flow.getInventory().getType() : null;
    }
    /**
     * Converts a BigDecimal to double, so very large or very precise prices lose exactness.
     */
    public double getPrice() {
        return flow.getAllocatedNetPrice().doubleValue();
    }
}

/*
 * Record pairing a supplier with the BigDecimal amount owed to it; its Long id comes from Special,
 * and it has only getters and setters.
 */
package com.garrafen.prosper.model;

import java.math.BigDecimal;

/**
 * The payable amount owed to one supplier.
 */
public class Payable extends Special {

    private static final long serialVersionUID = 1L;

    private Supplier supplier;
    private BigDecimal amount;

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}

/*
 * Record pairing a buyer with the BigDecimal amount receivable from it; its Long id comes from
 * Special, and it has only getters and setters.
 */
package com.garrafen.prosper.model;

import java.math.BigDecimal;

/**
 * The receivable amount of one buyer.
 */
public class Receivable extends Special {

    private static final long serialVersionUID = 1L;

    private Buyer buyer;
    private BigDecimal amount;

    public Buyer getBuyer() {
        return buyer;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}

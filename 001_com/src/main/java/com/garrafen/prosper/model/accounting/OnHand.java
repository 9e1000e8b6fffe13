/*
 * Holds an amount for one account and subaccount, as plain getter and setter fields on top of
 * Special.
 */
package com.garrafen.prosper.model.accounting;

import com.garrafen.prosper.model.Special;

import java.math.BigDecimal;

public class OnHand extends Special {

    private BigDecimal amount;

    /**
     * Fully qualified because it is com.garrafen.prosper.model.Account, not the Account type of
     * this accounting package.
     */
    private com.garrafen.prosper.model.Account account;

    private Subaccount subaccount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public com.garrafen.prosper.model.Account getAccount() {
        return account;
    }

    public void setAccount(com.garrafen.prosper.model.Account account) {
        this.account = account;
    }

    public Subaccount getSubaccount() {
        return subaccount;
    }

    public void setSubaccount(Subaccount subaccount) {
        this.subaccount = subaccount;
    }
}

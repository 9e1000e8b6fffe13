package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.AmountAware;

import java.util.Date;

/**
 * Editable row of a giro to be issued by this company. The account, bank and issuer come from the
 * preferences when it is saved; transfer means it is cleared at once.
 */
public class SelfGiroDto implements AmountAware {
    private String number;
    private Date maturity;
    private Integer amount;
    private boolean transfer;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getMaturity() {
        return maturity;
    }

    public void setMaturity(Date maturity) {
        this.maturity = maturity;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }
}

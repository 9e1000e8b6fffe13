/*
 * A mutable row filled through setters, as PayableServiceImpl.calcHistory does: it sets the date,
 * type, variance and, for purchases, the number, then assigns each balance after sorting. Ordering
 * compares dates only, so rows with equal dates compare as 0 and keep their insertion order under
 * Collections.sort.
 */
package com.garrafen.prosper.facade;

import java.math.BigDecimal;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * One line of a payable card: an entry that changed the balance by its variance, and the balance
 * after it. Lines sort by date.
 */
public class PayableHistory implements Comparable<PayableHistory> {
    private Date date;
    private String number;
    private String typeDescription;
    private BigDecimal variance;
    /**
     * This is the balance after this row's variance, so the row before it holds this balance less
     * the variance. For example, balance 500 with variance 200 leaves 300 on the earlier row.
     */
    private BigDecimal balance;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    public BigDecimal getVariance() {
        return variance;
    }

    public void setVariance(BigDecimal variance) {
        this.variance = variance;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    /**
     * A null date on either row throws NullPointerException. Two rows with the same date compare
     * as 0 even when their other fields differ.
     */
    public int compareTo(@NotNull PayableHistory o) {
        return date.compareTo(o.date);
    }
}

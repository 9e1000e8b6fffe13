/*
 * An immutable value set once in the constructor. All three fields are primitives, so none is ever
 * null, and nothing checks that beginningMillis does not exceed endingMillis.
 */
package com.garrafen.prosper.facade;

/**
 * An amount over a period given in epoch milliseconds.
 */
public class PeriodAmountDto {
    private final double amount;
    private final long beginningMillis;
    private final long endingMillis;

    public PeriodAmountDto(double amount, long beginningMillis, long endingMillis) {
        this.amount = amount;
        this.beginningMillis = beginningMillis;
        this.endingMillis = endingMillis;
    }

    public double getAmount() {
        return amount;
    }

    public long getBeginningMillis() {
        return beginningMillis;
    }

    public long getEndingMillis() {
        return endingMillis;
    }
}

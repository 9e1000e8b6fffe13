/*
 * The two income-statement groups, revenue and expense, each displaying its label through
 * toString.
 */
package com.garrafen.prosper.model.accounting;

public enum ProfitCategory {

    REVENUE("Pendapatan"),
    EXPENSE("Beban");

    private String desc;

    ProfitCategory(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}

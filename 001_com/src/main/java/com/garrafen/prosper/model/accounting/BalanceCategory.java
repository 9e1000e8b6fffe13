/*
 * The three balance-sheet groups, asset, liability and equity, each displaying its label through
 * toString.
 */
package com.garrafen.prosper.model.accounting;

public enum BalanceCategory {

    ASSET("Aktiva"),
    LIABILITY("Kewajiban"),
    EQUITY("Ekuitas");

    private String desc;

    BalanceCategory(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}

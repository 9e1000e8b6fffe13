/*
 * The two sides an account normally sits on, each shown through toString by its label.
 */
package com.garrafen.prosper.model.accounting;

public enum AccountSide {

    DEBT("Debet"),
    CREDIT("Kredit");

    private String desc;

    AccountSide(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

}

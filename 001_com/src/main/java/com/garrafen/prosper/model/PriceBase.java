/*
 * Lists three pricing tiers whose toString returns a short display label instead of the constant
 * name.
 */
package com.garrafen.prosper.model;

public enum PriceBase {
    BOXED("Petian"), BULK("Grosir"), RETAIL("Eceran");

    private final String desc;

    PriceBase(String desc) {
        this.desc = desc;
    }

    public String toString() {
        return desc;
    }
}

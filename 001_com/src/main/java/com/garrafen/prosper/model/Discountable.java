package com.garrafen.prosper.model;

/**
 * A document with a percentage discount on its flows' unit prices; null means none. See
 * DiscountUtil.applyDiscount.
 */
public interface Discountable {

    Float getDiscount();

    void setDiscount(Float discount);
}

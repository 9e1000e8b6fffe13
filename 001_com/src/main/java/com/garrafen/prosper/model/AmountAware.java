package com.garrafen.prosper.model;

/**
 * Something carrying a whole-number amount, such as a giro, that can be totalled.
 */
public interface AmountAware {

    Integer getAmount();
}

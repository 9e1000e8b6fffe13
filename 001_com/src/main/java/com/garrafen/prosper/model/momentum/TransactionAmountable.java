/*
 * Exposes a transaction amount and names its property as a constant.
 */
package com.garrafen.prosper.model.momentum;

import java.math.BigDecimal;

public interface TransactionAmountable {

    String PROPERTYNAME_TRANSACTION_AMOUNT = "transactionAmount";

    BigDecimal getTransactionAmount();

}

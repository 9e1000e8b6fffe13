/*
 * Gives a buyer's receivable balance at a date, and its history of entries between two dates.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Buyer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface ReceivableService {

    List<ReceivableHistory> calcHistory(Buyer buyer, Date beginning, Date ending);

    BigDecimal sumAmountAt(Buyer buyer, Date date);

}

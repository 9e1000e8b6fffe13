/*
 * Declares the salesman payoff queries: all payoffs, payoffs in a period, and period totals per
 * salesman as Long, the same value type that SaleDAO's salesman totals use.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SalesmanPayoffDAO {
    List<SalesmanPayoff> getAll();

    Map<Salesman, Long> getPayoffsBySalesmanWithDate(Date afterDate, Date beforeDate);

    List<SalesmanPayoff> getWithDate(final Date afterDate, final Date beforeDate);
}

/*
 * Declares bonus queries: all bonuses, those within a date range, and Long totals keyed by
 * salesman over a date range.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Bonus;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface BonusDAO {
	List<Bonus> getAll();
	List<Bonus> getWithDate(Date start, Date end);
	Map<Salesman, Long> getBonusesBySalesmanWithDate(Date start, Date end);
}

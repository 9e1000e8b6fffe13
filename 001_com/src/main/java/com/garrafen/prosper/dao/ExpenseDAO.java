/*
 * Declares expense queries: listing all expenses or those in a date range, plus two period totals
 * returned as Long.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.momentum.Expense;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface ExpenseDAO {
	/** Get expenses */
	List<Expense> getAll();

	List<Expense> getWithDate(Date start, Date end);

	/**
	 * May return null, so callers must check it before unboxing to a primitive.
	 */
	@Nullable
	Long sumWithPeriod(Date start, Date end);
	
	Long getExpenseAmountWithPeriod(Date startDate, Date endDate);
}

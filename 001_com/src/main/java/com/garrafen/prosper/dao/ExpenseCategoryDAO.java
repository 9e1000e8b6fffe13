/*
 * Declares category lookups: all categories, or only those matching a partial name passed as
 * namePart.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.ExpenseCategory;

import java.util.List;

public interface ExpenseCategoryDAO {
	/** Get expense categories */
	List<ExpenseCategory> getAll();
	List<ExpenseCategory> getWithName(String namePart);
}

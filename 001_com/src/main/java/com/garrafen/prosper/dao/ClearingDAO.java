/*
 * Declares reading clearing records within a date range and saving a collection of them, where
 * saving can fail with ValidationException.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface ClearingDAO {
	List<Clearing> getWithDate(Date start, Date end);
	void mergeAll(Collection<Clearing> clearings) throws ValidationException;
}

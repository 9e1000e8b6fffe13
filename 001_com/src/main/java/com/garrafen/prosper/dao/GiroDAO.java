/*
 * Extends BaseDAO for Giro with lookups by number, lookups of uncleared giros filtered by the
 * self-issued flag, and a Long sum of amounts.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Giro;

import java.util.List;

public interface GiroDAO extends BaseDAO<Giro> {

	List<Giro> findWithNumber(String number);
	List<Giro> findUncleared();
	List<Giro> findUnclearedWithSelfIssued(boolean selfIssued);
	Long sumAmountWithSelfAndUncleared(boolean selfIssued);

}

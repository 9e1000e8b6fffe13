/*
 * Declares listing and bulk-saving IdMigration records, plus two operations without arguments,
 * execute and renameUniques, that return nothing.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.solution.IdMigration;

import java.util.Collection;
import java.util.List;

public interface IdMigrationDAO {
	List<IdMigration> getIdMigrations();
	void execute();
	void renameUniques();
	/**
	 * Duplicates are reported with DuplicateDataException, not ValidationException.
	 */
	void saveAll(Collection<IdMigration> migrations) 
			throws DuplicateDataException;
}

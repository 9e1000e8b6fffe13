/*
 * Extends BaseDAO for Location with a listing of all locations, or only those matching an active
 * flag.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Location;

import java.util.List;

public interface LocationDAO extends BaseDAO<Location> {

	List<Location> findAll();
	List<Location> findWithActive(boolean active);

}

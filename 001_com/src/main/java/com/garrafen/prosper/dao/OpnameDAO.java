package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Opname reads and deletes. deleteAll takes no filter, and deleteWithDate removes everything in a
 * date range.
 */
public interface OpnameDAO {

	/**
	 * Fetches a single OpnameFlow by id, the same id form that deleteFlowWithId takes.
	 */
	OpnameFlow getFlowWithId(String id);

	/** Get flows with date and inventory */
	List<OpnameFlow> getFlowsWithPeriodAndInventory(Date start, Date end,
			Inventory inventory);

	/** Map of inventory opname quantities grouped by inventory id */
	Map<String, Double> getFlowQuantitiesWithPeriod(Date start, Date end);

	/** Map of inventory opname quantities at the location grouped by inventory id */
	Map<String, Double> getFlowQuantitiesWithPeriodAndLocation(Date start, Date end, Location location);

	/** Get inventory opnames */
	List<Opname> getOpnames();

	/** Get inventory opnames with date */
	List<Opname> getOpnames(Date start, Date end);

	/** Delete all inventory opname */
	void deleteAll();

	/** Delete inventory opname with id */
	void deleteFlowWithId(String id);

	/** Delete inventory opname with dates */
	void deleteWithDate(Date start, Date end);
}

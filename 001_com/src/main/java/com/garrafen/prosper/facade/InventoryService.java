/*
 * Declares merging of inventories given as origin and destination pairs.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.DuplicateDataException;
import com.garrafen.prosper.model.Inventory;

import java.util.Collection;

public interface InventoryService {
    void merge(Collection<Merger<Inventory>> mergers) 
            throws DuplicateDataException;
}

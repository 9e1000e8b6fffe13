/*
 * Lets a table model supply the InventoryFinder used for inventory lookups.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.util.InventoryFinder;

public interface InventoryFinderAware {
	InventoryFinder getInventoryFinder();
}

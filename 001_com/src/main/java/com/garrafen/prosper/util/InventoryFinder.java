/*
 * Lookup contract for inventory items by code, article number, name, or name plus type, along with
 * listings of the known keys; rebuild and destroy manage whatever index an implementation keeps.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InventoryFinder {
	Inventory findByCode(String code);

	@Nullable Inventory findByArtNo(@Nullable String artNo);

	@Nullable Inventory findByName(String name);

	@Nullable Inventory findByNameAndType(String name, String type);

	String[] findTypes(String name);

	String[] getCodes();

	String[] getNames();

	@NotNull
	String[] getArtNos();

	void rebuild();

	void destroy();
}

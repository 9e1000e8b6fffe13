/*
 * Answers inventory lookups by passing each query to an InventoryDAO; both that DAO and a
 * GenericDAO must be set through the setters before any lookup runs. Single-item results go
 * through initialize, which calls genericDAO.initialize on the item before returning it, and list
 * results are copied into arrays by toar. Nothing is cached here, so rebuild and destroy have no
 * work.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.dao.GenericDAO;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.model.Inventory;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InventoryFinderImpl implements InventoryFinder {
	private InventoryDAO inventoryDAO;
	private GenericDAO genericDAO;

	public void setGenericDAO(GenericDAO genericDAO) {
		this.genericDAO = genericDAO;
	}

	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}

	/**
	 * Returns the same reference it was given, after genericDAO has processed it.
	 */
	private Inventory initialize(Inventory inventory) {
		genericDAO.initialize(inventory);
		return inventory;
	}

	@Override
	public Inventory findByCode(String code) {
		return initialize(inventoryDAO.findByCode(code));
	}

	@Override
	public Inventory findByArtNo(@Nullable String artNo) {
		return initialize(inventoryDAO.findByArtNo(artNo));
	}

	@Override
	public Inventory findByName(String name) {
		return initialize(inventoryDAO.findByName(name));
	}

	@Override
	public Inventory findByNameAndType(String name, String type) {
		return initialize(inventoryDAO.findByNameAndType(name, type));
	}

	@Override
	public String[] findTypes(String name) {
		return toar(inventoryDAO.findTypes(name));
	}

	/**
	 * Copies the DAO list into a new array of the same size, keeping the DAO's order.
	 */
	private String[] toar(List<String> types) {
		return types.toArray(new String[types.size()]);
	}

	@Override
	public String[] getCodes() {
		return toar(inventoryDAO.getCodes());
	}

	@Override
	public String[] getNames() {
		return toar(inventoryDAO.getNames());
	}

	@Override
	@NotNull
	public String[] getArtNos() {
		return toar(inventoryDAO.getArtNos());
	}

	@Override
	public void rebuild() {
		// Nothing to do.
	}

	@Override
	public void destroy() {
		// Nothing to do.
	}
}

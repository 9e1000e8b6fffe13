/*
 * Loads all suppliers from the session facade as background work, passes them to the supplier
 * selector builder, and then repacks the given window, if there is one, so it fits the new
 * contents.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.action.FindWorker;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Window;
import java.util.Collection;
import java.util.List;

/**
 * Worker for finding suppliers for {@link SupplierSelectorBuilder}.
 * 
 */
public class FindSupplierWorker extends FindWorker<Supplier> {
	// delegate to supplier selector
	private SupplierSelectorBuilder builder;
	private Window window;

	/**
	 * Both references are kept for findDone; a null window only skips the repack, while the
	 * builder is always given the suppliers.
	 */
	protected FindSupplierWorker(SupplierSelectorBuilder builder, Window window) {
		super("Daftar Pemasok");

		this.window = window;
		this.builder = builder;
	}

	@Override
	protected List<Supplier> doInBackground() {
		return SpringSingleton.getSessionFacade().getSuppliers();
	}

	@Override
	protected void findDone(Collection<Supplier> coll) {
		builder.setSuppliers(coll);
		if (window != null) {
			window.pack();
		}
	}

}

/*
 * Builds on SpecialDAO for Payable and adds a lookup of the payable for a given supplier, which
 * may return null.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Payable;
import com.garrafen.prosper.model.Supplier;

import org.jetbrains.annotations.Nullable;

public interface PayableDAO extends SpecialDAO<Payable> {

	/** Get payable with supplier */
	@Nullable Payable getWithSupplier(Supplier supplier);

}

/*
 * Supplier filter for Inventory rows: items in modifiedSet are first initialized through the
 * session facade and then checked against their own current supplier set, while all other items go
 * through the base matcher, with extractInventory returning the item itself.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;

import java.util.Set;

class InventorySupplierMatcher extends AbstractSupplierMatcher<Inventory> {

  private final Set<Inventory> modifiedSet;

  InventorySupplierMatcher(SessionFacade sessionFacade,
      final Set<Inventory> modifiedSet, final Supplier supplier) {
    super(sessionFacade, supplier);
    this.modifiedSet = modifiedSet;
  }

  @Override
  public boolean matches(Inventory item) {
    if (modifiedSet.contains(item)) {
      getSessionFacade().initialize(item);
      return item.getSuppliers().contains(getSupplier());
    }

    return super.matches(item);
  }

  @Override
  protected Inventory extractInventory(Inventory t) {
    return t;
  }
}

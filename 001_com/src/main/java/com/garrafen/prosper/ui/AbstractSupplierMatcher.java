/*
 * Glazed Lists matcher that accepts items whose inventory belongs to a given supplier. It builds
 * the supplier's inventory set once through the SessionFacade, and subclasses only say how to get
 * the Inventory out of an item.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.matchers.Matcher;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSupplierMatcher<T> implements Matcher<T> {

    private final Supplier supplier;
    private SessionFacade sessionFacade;
    private final Set<Inventory> expected;

    protected AbstractSupplierMatcher(SessionFacade sessionFacade, Supplier supplier) {
        this.sessionFacade = sessionFacade;
        this.supplier = supplier;
        // Snapshot taken at construction; later changes to the supplier's inventories are not seen
        // by this matcher.
        expected = new HashSet<Inventory>(sessionFacade.getInventoriesBySupplier(supplier));
    }

    public SessionFacade getSessionFacade() {
        return sessionFacade;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public Set<Inventory> getExpected() {
        return expected;
    }

    public boolean matches(T item) {
        // Relies on Inventory equals and hashCode for the set lookup.
        return getExpected().contains(extractInventory(item));
    }

    protected abstract Inventory extractInventory(T item);

}

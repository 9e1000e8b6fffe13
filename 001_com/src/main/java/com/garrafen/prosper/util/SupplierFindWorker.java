package com.garrafen.prosper.util;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Supplier;

import java.util.Collection;
import java.util.List;

/**
 * Loads suppliers in the background and then replaces the contents of the given collection.
 */
public class SupplierFindWorker extends SetterWorker<List<Supplier>> {
    private Collection<Supplier> suppliers;
    private SessionFacade facade;

    public SupplierFindWorker(Collection<Supplier> suppliers, SessionFacade facade) {
        super("Daftar Pemasok");
        assert suppliers != null : "suppliers != null";
        assert facade != null : "facade != null";
        this.suppliers = suppliers;
        this.facade = facade;
    }

    /**
     * Refilled in place, so holders of the collection see the new suppliers.
     */
    protected void setObjects(List<Supplier> t) {
        suppliers.clear();
        suppliers.addAll(t);
    }

    protected List<Supplier> doInBackground() {
        return facade.getSuppliers();
    }
}

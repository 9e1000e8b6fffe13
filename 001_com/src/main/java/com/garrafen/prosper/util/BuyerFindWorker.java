/*
 * Loads the buyers from the session facade in doInBackground. setObjects clears the collection
 * given to the constructor and refills it from a list, so holders of that collection see the new
 * contents.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;

import java.util.Collection;
import java.util.List;

public class BuyerFindWorker extends SetterWorker<List<Buyer>> {
    private Collection<Buyer> buyers;
    private SessionFacade facade;

    public BuyerFindWorker(Collection<Buyer> buyers, SessionFacade facade) {
        super("Daftar Pembeli");
        assert buyers != null : "buyers != null";
        assert facade != null : "facade != null";
        this.buyers = buyers;
        this.facade = facade;
    }

    protected void setObjects(List<Buyer> t) {
        buyers.clear();
        buyers.addAll(t);
    }

    protected List<Buyer> doInBackground() {
        return facade.getBuyers();
    }
}

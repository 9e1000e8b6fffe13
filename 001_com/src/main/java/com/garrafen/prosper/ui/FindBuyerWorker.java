/*
 * Loads the full buyer list from the session facade as background work and hands it to a
 * BuyerSelectorBuilder, then repacks the owning window so it resizes to the new contents.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.ui.action.FindWorker;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Window;
import java.util.Collection;
import java.util.List;

public class FindBuyerWorker extends FindWorker<Buyer> {

	private final BuyerSelectorBuilder builder ;
	private final Window window;
	
    /**
     * The window may be null, in which case findDone only passes the buyers on and skips the
     * repack.
     */
    protected FindBuyerWorker(BuyerSelectorBuilder builder, Window window) {
    	super("Daftar Pembeli");
    	this.window = window;
		this.builder = builder;
    }

	@Override
	protected List<Buyer> doInBackground() {
		return SpringSingleton.getSessionFacade().getBuyers();
	}
	
	@Override
	protected void findDone(Collection<Buyer> coll) {
		builder.setBuyers(coll);
		if (window != null) {
			window.pack();
		}
	}

}

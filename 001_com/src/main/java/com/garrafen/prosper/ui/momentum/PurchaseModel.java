/*
 * Purchase list model. Its worker loads the limited list or, when not limited, either this year's
 * purchases or all of them, depending on a preference read once at construction. The auto
 * inventory price update preference, also read once, picks the facade calls: when it is on, save
 * and update both use the price-updating cost-accounting replication calls; when it is off, save
 * uses cost accounting with replication and update falls back to the base class. New purchases are
 * numbered by the facade before they are added.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collections;
import java.util.List;

public class PurchaseModel extends AbstractMomentumModel<Purchase> {
    /**
     * Read only in the constructor, so a later change to the preference needs a new model.
     */
    private boolean priceUpdate;

    public PurchaseModel(SessionFacade facade, boolean limited) {
        super(facade);

        final SessionFacade sessionFacade = getFacade();
        final ProsperPreferences preferences = new ProsperPreferences();
        final boolean limitTransactionDisplay = preferences.isLimitTransactionDisplay();

        new PurchaseFindWorker(limited, sessionFacade, limitTransactionDisplay).execute();
        priceUpdate = preferences.isAutoInventoryPriceUpdate();
    }

    /**
     * An inner class, so setObjects can reach this model's isDestroyed and setMomentums.
     */
    private class PurchaseFindWorker extends SetterWorker<List<Purchase>> {
        private final boolean limited;
        private final SessionFacade sessionFacade;
        private final boolean limitTransactionDisplay;

        PurchaseFindWorker(boolean limited, SessionFacade sessionFacade, boolean limitTransactionDisplay) {
            super("Daftar Pembelian");
            this.limited = limited;
            this.sessionFacade = sessionFacade;
            this.limitTransactionDisplay = limitTransactionDisplay;
        }

        @Override
        protected void setObjects(List<Purchase> toSet) {
            // setMomentums would throw IllegalStateException on a destroyed model.
            if (isDestroyed())
                return;
            setMomentums(toSet);
        }

        @Override
        protected List<Purchase> doInBackground() {
            // limited takes priority; the display preference matters only when limited is false.
            return limited ? sessionFacade.getLimitedPurchases() :
                    (limitTransactionDisplay ?
                            sessionFacade.getThisYearPurchases() :
                            sessionFacade.getPurchases());
        }
    }

    public List<Inventory> getInventoriesBySupplier(Supplier supplier) {
        // A null supplier gives an empty list without calling the facade.
        return supplier == null ? Collections.<Inventory>emptyList() :
                getFacade().getInventoriesWithActiveAndSupplier(true, supplier);
    }

    public void addNewMomentum() {
        // The numbered object that the facade returns is the one added and selected.
        Purchase momentum = getFacade().applyNextNumber(new Purchase());
        add(momentum);
    }

    public void save(Purchase toSave) throws ValidationException {
        if (priceUpdate)
            getFacade().saveWithPriceCostAccountingReplication(toSave);
        else
            getFacade().saveWithCostAccountingReplication(toSave);
    }

    protected void update(Purchase original, Purchase current) throws ValidationException {
        if (priceUpdate)
            getFacade().updateWithPriceCostAccountingReplication(original, current);
        else
            super.update(original, current);
    }

    protected Class<Purchase> getMomentumClass() {
        return Purchase.class;
    }
}

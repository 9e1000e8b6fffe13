/*
 * Loads purchase returns into a momentum model in the background and adds blank returns on
 * request. The constructor reads the transaction-display preference once and passes it, with the
 * limited flag and the facade, to a PurchaseReturnWorker. The worker's doInBackground picks one
 * facade query from those two flags, and its setObjects installs a loaded list through
 * setMomentums. Because the preference is read only at construction, changing it affects only
 * models built afterwards.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class PurchaseReturnModel extends AbstractMomentumModel<PurchaseReturn> {

    public PurchaseReturnModel(final SessionFacade facade, final boolean limited) {
        super(facade);
        final SessionFacade sessionFacade = getFacade();
        final ProsperPreferences preferences = new ProsperPreferences();
        final boolean limitTransactionDisplay = preferences.isLimitTransactionDisplay();
        new PurchaseReturnWorker(limited, sessionFacade, limitTransactionDisplay).execute();
    }

    @Override
    public void addNewMomentum() {
        // New returns are plain objects with no number applied, unlike SaleModel, which asks the
        // facade for a number when a sale is created.
        add(new PurchaseReturn());
    }

    @Override
    protected Class<PurchaseReturn> getMomentumClass() {
        return PurchaseReturn.class;
    }

    private class PurchaseReturnWorker extends SetterWorker<List<PurchaseReturn>> {

        private final boolean limited;
        private final SessionFacade sessionFacade;
        private final boolean limitTransactionDisplay;

        PurchaseReturnWorker(final boolean limited, final SessionFacade sessionFacade,
                final boolean limitTransactionDisplay) {
            super("Daftar Retur Pembelian");
            this.limited = limited;
            this.sessionFacade = sessionFacade;
            this.limitTransactionDisplay = limitTransactionDisplay;
        }

        @Override
        protected void setObjects(final List<PurchaseReturn> purchaseReturns) {
            // Skips setMomentums when isDestroyed() reports true, so a list that arrives after
            // teardown does not refill the model.
            if (!isDestroyed()) {
                setMomentums(purchaseReturns);
            }
        }

        @Override
        protected List<PurchaseReturn> doInBackground() {
            // The limited flag wins over the preference: limited=false with
            // limitTransactionDisplay=true queries this year's returns, and both false loads every
            // purchase return.
            return limited ? sessionFacade.getLimitedPurchaseReturns()
                    : (limitTransactionDisplay ? sessionFacade.getThisYearPurchaseReturns()
                            : sessionFacade.getPurchaseReturns());
        }
    }

}

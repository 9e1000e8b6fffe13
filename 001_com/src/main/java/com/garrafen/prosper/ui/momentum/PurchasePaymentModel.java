/*
 * Purchase payment list model. A background worker loads the limited or the full list of payments
 * and passes it to setMomentums unless the model was destroyed first. New payments start empty and
 * are added, and so selected, by the base class. Return amounts for a purchase come straight from
 * the facade.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class PurchasePaymentModel extends AbstractMomentumModel<PurchasePayment> {
    public PurchasePaymentModel(SessionFacade facade, boolean limited) {
        super(facade);

        final SessionFacade sessionFacade = getFacade();
        new SetterWorker<List<PurchasePayment>>("Daftar Pembayaran Pembelian") {
            @Override
            protected void setObjects(List<PurchasePayment> toSet) {
                // setMomentums would throw IllegalStateException on a destroyed model.
                if (isDestroyed())
                    return;
                setMomentums(toSet);
            }

            @Override
            protected List<PurchasePayment> doInBackground() {
                return limited ? sessionFacade.getLimitedPurchasePayments() : sessionFacade.getPurchasePayments();
            }
        }.execute();
    }

    public void addNewMomentum() {
        add(new PurchasePayment());
    }

    /**
     * Delegates to the facade without checking whether the model is destroyed.
     */
    public double getPurchaseReturnAmountFor(Purchase purchase) {
        return getFacade().getPurchaseReturnAmountFor(purchase);
    }

    protected Class<PurchasePayment> getMomentumClass() {
        return PurchasePayment.class;
    }
}

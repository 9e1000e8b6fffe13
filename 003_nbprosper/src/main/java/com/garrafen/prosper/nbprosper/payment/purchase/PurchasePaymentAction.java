/*
 * Opens the purchase payment editor on a new empty payment, plus a fresh explorer window listing
 * existing payments. Supplier cities load on a SwingWorker, so the editor opens without waiting
 * for them. The cities are then passed to the editor on the event thread. The explorer's builder
 * fetches lightweight payment rows for a date period through the session facade and filters them
 * by supplier text. Its edit handler loads the full payment by id into the same editor window.
 */
package com.garrafen.prosper.nbprosper.payment.purchase;

import ca.odell.glazedlists.impl.beans.BeanTextFilterator;

import com.garrafen.panels.EventViewerBuilder;
import com.garrafen.panels.Fetcher;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.PurchasePaymentLw;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

import org.openide.util.NbBundle;

/**
 * Action which shows the purchase payment editor and explorer components.
 */
public class PurchasePaymentAction extends AbstractAction {

    public PurchasePaymentAction() {
        // The action's display name comes from the bundle key CTL_PurchasePaymentAction.
        super(NbBundle.getMessage(PurchasePaymentAction.class, "CTL_PurchasePaymentAction"));
    }

    public void actionPerformed(ActionEvent evt) {
        final SessionFacade facade = SpringSingleton.getSessionFacade();
        final PurchasePaymentTopComponent win = PurchasePaymentTopComponent.findInstance();
        // The editor receives the facade before any bean is set or the window is opened.
        win.setSessionFacade(facade);
        // City loading runs off the event thread, and the editor below opens without waiting for
        // it.
        new SwingWorker<List<String>, List<String>>() {
            @Override
            protected List<String> doInBackground() throws Exception {
                return facade.getAllSupplierCities();
            }

            @SuppressWarnings({"unchecked"})
            @Override
            protected void done() {
                try {
                    // get() rethrows a background failure as ExecutionException; both checked
                    // exceptions are wrapped in ProsperInternalException and thrown on the event
                    // thread.
                    win.setCities(get());
                } catch (InterruptedException e) {
                    throw new ProsperInternalException(e);
                } catch (ExecutionException e) {
                    throw new ProsperInternalException(e);
                }
            }
        }.execute();
        // Each run of the action starts the editor on a new, empty payment.
        win.setBean(new PurchasePayment());
        win.open();
        win.requestActive();

        // A new explorer is constructed on every run rather than looked up through findInstance.
        PurchasePaymentExplorerTopComponent topComponent = new PurchasePaymentExplorerTopComponent();
        // The table shows the date and supplier properties under the labels given in the same
        // order.
        final EventViewerBuilder<PurchasePaymentLw> builder =
            new EventViewerBuilder<PurchasePaymentLw>(
                PurchasePaymentLw.class,
                new String[] {"date", "supplier"},
                new String[] {"Tanggal", "Pembeli"}
            );
        builder.setFetcher(
            new Fetcher<PurchasePaymentLw>() {
                // Rows come from the facade for the period the explorer passes in.
                public List<PurchasePaymentLw> fetch(Date beginning, Date ending) {
                    return facade.getPurchasePaymentLwsWithPeriod(beginning, ending);
                }
            }
        );
        builder.setAllowEdit(true);
        // Search text is matched only against the supplier property.
        builder.setFilterator(
            new BeanTextFilterator(
                "supplier"
            )
        );
        builder.addEditHadler(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Set<PurchasePaymentLw> payments = builder.getSelectedObjects();
                    // With nothing selected the handler does nothing; with several, it edits only
                    // the first one the set's iterator returns.
                    if (!payments.isEmpty()) {
                        PurchasePaymentLw payment = payments.iterator().next();
                        // The row's id is used to load the full, initialized PurchasePayment,
                        // which replaces the editor's current bean.
                        win.setBean(
                            facade.getInitializedWithId(
                                PurchasePayment.class,
                                payment.getId()
                            )
                        );
                        win.open();
                        win.requestActive();
                    }
                }
            }
        );

        // The builder's panel fills the explorer window.
        topComponent.setLayout(new BorderLayout());
        topComponent.add(builder.getMainPanel(), BorderLayout.CENTER);
        topComponent.open();
    }
}

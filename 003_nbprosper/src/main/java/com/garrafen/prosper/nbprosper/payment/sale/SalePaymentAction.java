/*
 * Opens the sale payment editor with a blank payment and a fresh explorer window that lists
 * payments by period. Buyer cities and salesmen load in two background workers and reach the
 * editor when each one finishes. The editor is opened before either list arrives. The explorer's
 * edit handler reloads the chosen payment through the same session facade and shows it in the same
 * editor window.
 */
package com.garrafen.prosper.nbprosper.payment.sale;

import ca.odell.glazedlists.impl.beans.BeanTextFilterator;

import com.garrafen.panels.EventViewerBuilder;
import com.garrafen.panels.Fetcher;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SalePaymentLw;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

import org.openide.util.NbBundle;

public class SalePaymentAction extends AbstractAction {

    private static final long serialVersionUID = 3177677157208250784L;

    public SalePaymentAction() {
        // The menu or button label comes from the resource bundle key CTL_SalePaymentAction next
        // to this class.
        super(NbBundle.getMessage(SalePaymentAction.class, "CTL_SalePaymentAction"));

    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // This one facade is captured by both workers, the fetcher and the edit handler, so every
        // lookup in this action goes through the same session.
        final SessionFacade facade = SpringSingleton.getSessionFacade();
        final SalePaymentTopComponent win = SalePaymentTopComponent.findInstance();
        win.setSessionFacade(facade);

        // The query runs off the event thread, and done() runs on it, so setCities touches the
        // window safely. A failure is wrapped and rethrown on the event thread.
        new SwingWorker<List<String>, List<String>>() {
            @Override
            protected List<String> doInBackground() {
                return facade.getAllBuyerCities();
            }

            @Override
            protected void done() {
                try {
                    // The raw cast matches the setter's parameter type, because get() returns a
                    // List of String.
                    win.setCities((Collection) get());
                } catch (InterruptedException ex) {
                    throw new ProsperInternalException(ex);
                } catch (ExecutionException ex) {
                    throw new ProsperInternalException(ex);
                }
            }
        }.execute();

        // This worker is independent of the cities worker, so the two setters may run in either
        // order.
        new SwingWorker<List<Salesman>, List<Salesman>>() {
            @Override
            protected void done() {
                try {
                    win.setSalesmen((Collection) get());
                } catch (InterruptedException ex) {
                    throw new ProsperInternalException(ex);
                } catch (ExecutionException ex) {
                    throw new ProsperInternalException(ex);
                }
            }

            @Override
            protected List<Salesman> doInBackground() {
                return facade.getSalesmen();
            }
        }.execute();

        // The editor starts on an empty payment, so cities and salesmen may arrive after the
        // window is already open and active.
        win.setBean(new SalePayment());
        win.open();
        win.requestActive();

        // A new explorer is built on each invocation rather than looked up through findInstance.
        SalePaymentExplorerTopComponent topComponent = new SalePaymentExplorerTopComponent();
        // The property names and the column headers are parallel arrays: date shows as Tanggal and
        // buyer as Pembeli.
        final EventViewerBuilder<SalePaymentLw> builder = new EventViewerBuilder<SalePaymentLw>(SalePaymentLw.class,
                new String[]{"date", "buyer"}, new String[]{"Tanggal", "Pembeli"});
        builder.setFetcher(new Fetcher<SalePaymentLw>() {

            @Override
            public List<SalePaymentLw> fetch(Date beginning, Date ending) {
                return facade.getSalePaymentLwsWithPeriod(beginning, ending);
            }
        });
        builder.setAllowEdit(true);
        // Typed search text is matched against the buyer property only.
        builder.setFilterator(new BeanTextFilterator<Object, SalePaymentLw>(new String[]{"buyer"}));
        builder.addEditHadler(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the first element the selection set yields is edited, so with several rows
                // selected the choice follows the set's iteration order.
                Set<SalePaymentLw> payments = builder.getSelectedObjects();
                if (!payments.isEmpty()) {
                    SalePaymentLw payment = payments.iterator().next();
                    // The full entity is reloaded by id synchronously on the event thread before
                    // the editor receives it.
                    final SalePayment sp = facade.getInitializedWithId(SalePayment.class, payment.getId());
                    win.setBean(sp);
                    win.open();
                    win.requestActive();
                }
            }
        });

        topComponent.setLayout(new BorderLayout());
        topComponent.add(builder.getMainPanel(), BorderLayout.CENTER);
        topComponent.open();
    }
}

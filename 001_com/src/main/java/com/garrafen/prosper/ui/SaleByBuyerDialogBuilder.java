/*
 * Builds a dialog where the user picks a buyer and views a sales report for that buyer. The
 * selected buyer lives in one ValueHolder, which the combo box binding, the city field (through a
 * presentation model) and the view button handler all share. The buyer choices sit in an event
 * list that setBuyers refills under its write lock, and both the combo box and its autocomplete
 * read from it. Clicking view disables the button and runs a background worker that builds the
 * report with the SaleReport. The button is enabled again when the worker finishes. setSaleReport
 * must be called before a report is viewed.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueHolder;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.report.SaleReport;
import com.garrafen.prosper.ui.action.ViewReportWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class SaleByBuyerDialogBuilder {

    private SaleByBuyerForm form = new SaleByBuyerForm();
    /**
     * Starts with no buyer. The true flag makes change events compare old and new values by
     * identity instead of equals.
     */
    private ValueHolder valueHolder = new ValueHolder(null, true);
    private SaleReport saleReport;
    private JDialog dialog = new JDialog();

    private EventList<Buyer> buyers = new BasicEventList<Buyer>();

    public SaleByBuyerDialogBuilder() {
        initComponents();
        initEventHandling();
    }

    public void setSaleReport(SaleReport saleReport) {
        this.saleReport = saleReport;
    }

    public void setBuyers(List<Buyer> buyers) {
        // Holding the write lock for both clear and addAll means readers never see a half-replaced
        // list.
        this.buyers.getReadWriteLock().writeLock().lock();
        try {
            this.buyers.clear();
            this.buyers.addAll(buyers);
        } finally {
            this.buyers.getReadWriteLock().writeLock().unlock();
        }
    }

    private void initComponents() {
        // The "city" property follows whichever buyer the value holder currently holds.
        PresentationModel pm = new PresentationModel(valueHolder);
        Bindings.bind(form.getCityField(), pm.getModel("city"));
        // Choosing an entry writes the Buyer into valueHolder, which the city field and view
        // button then see.
        ComboBoxBinding.bind(form.getBuyerComboBox(), valueHolder, Buyer.class).setChoices(buyers);
        
        dialog.setContentPane(form.getMainPanel());
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // CONTAINS filtering matches typed text anywhere in an entry, so typing "ndi" keeps a
        // buyer whose text contains "ndi" in the middle.
        AutoCompleteSupport.install(form.getBuyerComboBox(), buyers).setFilterMode(TextMatcherEditor.CONTAINS);
    }

    private void initEventHandling() {
        form.getViewButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object value = valueHolder.getValue();
                // instanceof is false for null, so viewing with no selection shows the error
                // instead of starting a worker.
                if (value instanceof Buyer) {
                    // Disabled so a second report cannot start while this one is running.
                    form.getViewButton().setEnabled(false);
                    new ReportWorker((Buyer)value).execute();
                } else {
                    JOptionPane.showMessageDialog(null,
                            "Silakan memilih pembeli terlebih dahulu",
                            "Kesalahan", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    public void setBuyer(Buyer buyer) {
        valueHolder.setValue(buyer);
    }

    public Buyer getBuyer() {
        return (Buyer)valueHolder.getValue();
    }

    public JDialog toDialog() {
        return dialog;
    }

    private class ReportWorker extends ViewReportWorker {

        private Buyer buyer;

        private ReportWorker(Buyer buyer) {
            // The title is built from the buyer's toString.
            super("Laporan Penjualan untuk " + buyer);
            this.buyer = buyer;
        }

        protected JasperPrint doInBackground() throws JRException {
            // Runs off the event thread and dereferences saleReport, so it must already be set.
            return saleReport.createSaleByBuyer(buyer);
        }

        protected void done() {
            // The button is enabled again before the parent's done handling, whatever the worker's
            // outcome.
            form.getViewButton().setEnabled(true);
            super.done();
        }
    }

}

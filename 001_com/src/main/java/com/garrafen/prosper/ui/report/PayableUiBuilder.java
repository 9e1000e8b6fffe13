/*
 * Builds the supplier payable history window with a supplier combo box, a period selector, a
 * calculate button and a filterable table. Both setters must be called before use: toFrame starts
 * loading suppliers through the session facade, and the button runs PayableService.calcHistory in
 * a background worker. Two event lists hold the shared state, one feeding the combo box and one
 * backing the table, which is replaced whenever a calculation finishes.
 */
package com.garrafen.prosper.ui.report;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.garrafen.prosper.facade.PayableHistory;
import com.garrafen.prosper.facade.PayableService;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SupplierFindWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A Builder for creating payable interface.
 */
public class PayableUiBuilder {
    private PayableService payableService;
    private SessionFacade sessionFacade;

    private final PayableForm form;
    private final EventList<PayableHistory> list;
    /**
     * Starts empty and is filled by the SupplierFindWorker started in toFrame, so autocompletion
     * offers nothing until that load completes.
     */
    private final EventList<Supplier> suppliers;

    public PayableUiBuilder() {
        this.form = new PayableForm();
        this.list = new BasicEventList<PayableHistory>();
        this.suppliers = new BasicEventList<Supplier>();

        initComponents();
        initEventHandling();
    }

    public void setPayableService(PayableService payableService) {
        this.payableService = payableService;
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

   private void initComponents() {
       form.getFilterField().setTable(form.getTable());
       // BeanTableFormat pairs properties and headers by position, so "variance" shows under the
       // fourth header; both arrays must keep the same length and order.
       form.getFilterField().setTableModel(new DefaultEventTableModel(list,
            (TableFormat) new BeanTableFormat(PayableHistory.class,
                new String[] {"date", "number", "typeDescription", "variance", "balance"},
                new String[] {"Tanggal", "Nomor", "Keterangan", "Jumlah", "Saldo"})
       ));
       // The table shows the filter field's display model, not the event model, so text typed in
       // the filter narrows the visible rows.
       form.getTable().setModel(form.getFilterField().getDisplayTableModel());

       AutoCompleteSupport.install(form.getSupplierComboBox(), suppliers);
   }

   private void initEventHandling() {
       form.getCalcButton().addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent e) {
               Object o = form.getSupplierComboBox().getSelectedItem();
               // A typed name matching no supplier leaves a String selected, and an empty box
               // leaves null, so no calculation starts.
               if (! (o instanceof Supplier)) {
                   JOptionPane.showMessageDialog(form.getMainPanel(), "Silakan pilih pembeli terlebih dahulu");
                   return;
               }

               Supplier supplier = (Supplier) o;
               // Re-enabled in PayableWorker.done, which stops a second calculation from starting
               // while one runs.
               form.getCalcButton().setEnabled(false);
               new PayableWorker(form.getPeriodSelector().getBeginning(),
                       form.getPeriodSelector().getEnding(), supplier).execute();
           }
       });

       form.getSupplierComboBox().addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent e) {
               // typed text that matches no supplier is selected as a plain string
               Object selected = form.getSupplierComboBox().getSelectedItem();

               if (!(selected instanceof Supplier)) form.getCityField().setText("");
               else form.getCityField().setText(((Supplier) selected).getCity());
           }
       });
   }

   public JFrame toFrame() {
       final JFrame frame = new JFrame("Kartu Hutang");
       frame.setContentPane(form.getMainPanel());

       // Runs asynchronously, so the frame can appear before suppliers arrive.
       new SupplierFindWorker(suppliers, sessionFacade).execute();

       frame.pack();

       return frame;
   }

   /**
    * Holds the period and supplier from the moment of the click, so later form edits don't affect
    * a running calculation.
    */
   private class PayableWorker extends SetterWorker<List<PayableHistory>> {
       private Date beginning;
       private Date ending;
       private Supplier supplier;

       private PayableWorker(Date beginning, Date ending, Supplier supplier) {
           super("Perhitungan kartu hutang");
           this.beginning = beginning;
           this.ending = ending;
           this.supplier = supplier;
       }

       @Override
       protected void setObjects(List<PayableHistory> objects) {
           // The write lock stops readers of the list, such as the table model, from seeing it
           // between clear and addAll.
           list.getReadWriteLock().writeLock().lock();
           try  {
               list.clear();
               list.addAll(objects);
           }
           finally {
               list.getReadWriteLock().writeLock().unlock();
           }

           if (objects.isEmpty()) JOptionPane.showMessageDialog(null, "Tidak ada data");
       }

       @Override
       protected List<PayableHistory> doInBackground() {
           // Runs off the event dispatch thread, and payableService must already be set.
           return payableService.calcHistory(supplier, beginning, ending);
       }

       @Override
       protected void done() {
           // Re-enabled before delegating, so the button comes back even if super.done throws.
           form.getCalcButton().setEnabled(true);
           super.done();
       }
   }
}

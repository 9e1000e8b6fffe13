/*
 * Builds a purchase picker that shows purchases in a table and lets the user tick one or more of
 * them, either inside a dialog or embedded as a panel. Purchases loaded through setPurchaseLws
 * flow through a sorted list, then a filter that drops excluded numbers, then a text filter driven
 * by the search field, before reaching the table. The exclusion set is consulted only as items
 * pass the first filter, so exclusions should be set before loading the purchases. After the
 * dialog closes, isOk tells whether Add was pressed, and getSelected gives the chosen rows.
 */
package com.garrafen.prosper.nbprosper.payment.purchase;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.AbstractTableComparatorChooser;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.impl.beans.BeanTextFilterator;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.garrafen.panels.util.AutofitTableColumns;
import com.garrafen.prosper.facade.PurchaseLw;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Purchase;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class PurchaseSelectorBuilder {
    private PurchaseSelectorForm form;
    /**
     * Source list that owns the purchases; everything the table shows is derived from it.
     */
    private EventList<PurchaseLw> purchaseLws;
    /**
     * Built with a null comparator, so it keeps insertion order until a column header click
     * installs a comparator.
     */
    private SortedList<PurchaseLw> sortedPurchaseLws;
    /**
     * Numbers of purchases to hide, read by the first filter's matcher.
     */
    private Set<MomentumNumber> excluded;
    private DefaultEventSelectionModel<PurchaseLw> selectionModel;
    private JDialog dialog;
    /**
     * Set only by the Add button and reset on every toDialog call, so it reflects the most recent
     * showing.
     */
    private boolean ok;

    public PurchaseSelectorBuilder() {
        form = new PurchaseSelectorForm();
        purchaseLws = new BasicEventList<PurchaseLw>();
        sortedPurchaseLws = new SortedList<PurchaseLw>(purchaseLws, null);
        excluded = new HashSet<MomentumNumber>();
        
        initComponents();
        initEventHandling();
    }
    
    private void initComponents() {
        FilterList<PurchaseLw> filteredPhase0 = new FilterList<PurchaseLw>(
        		sortedPurchaseLws, new Matcher<PurchaseLw>() {
                    public boolean matches(PurchaseLw item) {
                        // Null entries are dropped as well as excluded numbers.
                        return item != null && !excluded.contains(item.getNumber());
                    }
                });
            // The search text is matched against the same five bean properties that the table
            // shows.
            FilterList<PurchaseLw> filteredPhase1 = new FilterList<PurchaseLw>(
                    filteredPhase0, new TextComponentMatcherEditor<PurchaseLw>(
                        form.getSearchField(),new BeanTextFilterator(
                            new String[] { "number", "invoiceNo", "supplierName",
                                           "supplierCity", "paid" })));
            form.getPurchaseTable().setModel(new DefaultEventTableModel<PurchaseLw>(
                    filteredPhase1, new BeanTableFormat<PurchaseLw>(PurchaseLw.class,
                            new String[] { "number", "invoiceNo", "supplierName", 
                    			"supplierCity", "paid" },
                            new String[] { "Nomor", "No. Order", "Pembeli", 
                                           "Kota", "Lunas" },
                            new boolean[] {false,false,false,false,false})));
            // The selection model wraps the final filtered list, so its indices match table rows
            // even while sorting or filtering.
            selectionModel = new DefaultEventSelectionModel<PurchaseLw>(
                    filteredPhase1);
            form.getPurchaseTable().setSelectionModel(selectionModel);
            // Sorting is attached to the list upstream of both filters, so a header sort reorders
            // the rows that the filters let through.
            TableComparatorChooser.install(form.getPurchaseTable(), sortedPurchaseLws,
                    AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
    }
    
    private void initEventHandling() {
        form.getAddButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) dialog.dispose();
                ok = true;
            }
        });
        form.getCancelButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) dialog.dispose();
            }
        });
    }

    public boolean isOk() {
        return ok;
    }

    public JPanel toPanel() {
        return form.getMainPanel();
    }

    public JDialog toDialog(Window owner) {
        if (dialog == null) {
            dialog = new JDialog(owner);
            dialog.setContentPane(form.getMainPanel());
            // Pressing Enter in the dialog triggers Add.
            dialog.getRootPane().setDefaultButton(form.getAddButton());
        }
        
        dialog.pack();
        // Clears any result from an earlier showing of the same reused dialog.
        ok = false;
        
        return dialog;
    }
    
    public void setPurchaseLws(Collection<PurchaseLw> purchaseLws) {
        // Glazed Lists lists must be modified under their write lock, because the sorted and
        // filtered views recompute while the source changes.
        this.purchaseLws.getReadWriteLock().writeLock().lock();
        try {
            this.purchaseLws.clear();
            this.purchaseLws.addAll(purchaseLws);
        } finally {
            this.purchaseLws.getReadWriteLock().writeLock().unlock();
        }
        // Column widths are refitted to the newly loaded contents.
        AutofitTableColumns.autoResizeTable(form.getPurchaseTable());
    }

    public List<PurchaseLw> getSelected() {
        // Copies the selection, so later clicks in the table do not change the returned list.
        return new ArrayList<PurchaseLw>(selectionModel.getSelected());
    }

    public void setExcludedByNumbers(Collection<MomentumNumber> numbers) {
        // Replaces the previous exclusions instead of adding to them.
        excluded.clear();
        excluded.addAll(numbers);
    }

    public void setExcludedByPurchases(Collection<Purchase> purchases) {
        excluded.clear();
        for (Purchase p : purchases) {
            // Purchases that share a number collapse to a single set entry.
            excluded.add(p.getNumber());
        }
    }
}

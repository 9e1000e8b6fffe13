/*
 * Builds a table for picking sales, usable as a plain panel or inside a reusable dialog. Rows flow
 * from the raw list through a sortable list, then a filter dropping excluded sale numbers, then a
 * text filter bound to the search field. The table model and selection model both read the last
 * stage. A caller loads rows with setSaleLws, shows toDialog, then reads isOk and getSelected.
 */
package com.garrafen.prosper.nbprosper.payment.sale;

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
import com.garrafen.prosper.facade.SaleLw;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Sale;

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

public class SaleSelectorBuilder {

    private SaleSelectorForm form = new SaleSelectorForm();
    private EventList<SaleLw> saleLws = new BasicEventList<SaleLw>();
    /**
     * A null comparator keeps insertion order until a header click installs one through the
     * chooser bound below.
     */
    private SortedList<SaleLw> sortedSaleLws = new SortedList<SaleLw>(saleLws, null);
    /**
     * Sale numbers hidden from the table. It is filled by either setExcluded method, each of which
     * replaces the whole set.
     */
    private Set<MomentumNumber> excluded = new HashSet<MomentumNumber>();
    private DefaultEventSelectionModel<SaleLw> selectionModel;
    private JDialog dialog;
    private boolean ok;

    public SaleSelectorBuilder() {
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        // main table
        FilterList<SaleLw> filteredPhase0 = new FilterList<SaleLw>(sortedSaleLws, new Matcher<SaleLw>() {

            @Override
            public boolean matches(SaleLw item) {
                // A static matcher is consulted only as elements enter or change upstream, so
                // exclusions should be set before setSaleLws to affect the rows loaded.
                return item != null && !excluded.contains(item.getNumber());
            }
        });

        // The search text is matched against six properties, so typing a city or a salesman
        // narrows the rows as well as a number does.
        FilterList<SaleLw> filteredPhase1 = new FilterList<SaleLw>(filteredPhase0,
                new TextComponentMatcherEditor<SaleLw>(form.getSearchField(),
                new BeanTextFilterator<Object, SaleLw>(new String[]{"number", "orderNo",
                    "buyerName", "buyerCity", "salesman", "paid"})));

        // The false flags make all six columns read-only.
        form.getSaleTable().setModel(new DefaultEventTableModel<SaleLw>(filteredPhase1,
                new BeanTableFormat<SaleLw>(SaleLw.class,
                new String[]{"number", "orderNo",
                    "buyerName", "buyerCity", "salesman", "paid"},
                new String[]{"Nomor", "No. Order", "Pembeli",
                    "Kota", "Salesman", "Lunas"}, new boolean[]{
                    false, false, false, false, false, false})));
        // Bound to the fully filtered list, so selected indexes map to the visible rows.
        selectionModel = new DefaultEventSelectionModel<SaleLw>(filteredPhase1);
        form.getSaleTable().setSelectionModel(selectionModel);
        // Sorting is applied on the sorted stage, before filtering, and multi-column sorting
        // supports undo by clicking again.
        TableComparatorChooser.install(form.getSaleTable(), sortedSaleLws,
                AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
    }

    private void initEventHandling() {
        form.getAddButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is null when only toPanel was used, so disposal is skipped.
                if (dialog != null) {
                    dialog.dispose();
                }
                // Only Add sets the flag; Cancel or closing the window leaves the false value set
                // by toDialog.
                ok = true;
            }
        });
        form.getCancelButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) {
                    dialog.dispose();
                }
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
        // The dialog is created once and reused, so only the owner passed on the first call is
        // applied.
        if (dialog == null) {
            dialog = new JDialog(owner);
            dialog.setContentPane(form.getMainPanel());
            // Pressing Enter in the dialog triggers Add.
            dialog.getRootPane().setDefaultButton(form.getAddButton());
        }
        dialog.pack();
        // Reset on every call, so a confirmation from an earlier showing does not carry over.
        ok = false;
        return dialog;
    }

    public void setSaleLws(Collection<SaleLw> saleLws) {
        // Glazed Lists expects writes under the list's write lock, and clear plus addAll under one
        // lock replaces the contents in one step.
        this.saleLws.getReadWriteLock().writeLock().lock();
        try {
            this.saleLws.clear();
            this.saleLws.addAll(saleLws);
        } finally {
            this.saleLws.getReadWriteLock().writeLock().unlock();
        }
        // Column widths are refit to the new contents after the lock is released.
        AutofitTableColumns.autoResizeTable(form.getSaleTable());
    }

    public List<SaleLw> getSelected() {
        // The copy is detached, so later selection changes do not alter the list returned.
        return new ArrayList<SaleLw>(selectionModel.getSelected());
    }

    /**
     * Excludes sales whose number is in the given collection.
     *
     * @param numbers
     */
    public void setExcludedByNumbers(Collection<MomentumNumber> numbers) {
        excluded.clear();
        excluded.addAll(numbers);
    }

    /**
     * Excludes sales based on sale.getNumber()
     *
     * @param sales
     */
    public void setExcludedBySales(Collection<Sale> sales) {
        // For example, with sales numbered 5 and 7 passed in, only those two numbers stay
        // excluded, whatever was excluded before.
        excluded.clear();
        for (Sale sale : sales) {
            excluded.add(sale.getNumber());
        }
    }
}

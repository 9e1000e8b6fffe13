/*
 * Turns a GiroSelectorForm into a giro picker: a searchable, sortable table that shows the sum of
 * the selected amounts. Giros given to setGiros go into a base event list. Header clicks sort that
 * list, and text in the search field filters the sorted result. The table and its selection model
 * both sit on the filtered list. The constructor must run initComponents before initEventHandling,
 * because the handlers use the selection model that initComponents creates. Callers take the panel
 * or dialog, show it, then read isOk and getSelected.
 */
package com.garrafen.prosper.nbprosper.payment.purchase;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.AbstractTableComparatorChooser;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.impl.beans.BeanTextFilterator;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.garrafen.panels.util.AutofitTableColumns;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

@SuppressWarnings({"UnusedDeclaration"})
class GiroSelectorBuilder {
    private GiroSelectorForm form;
    // Source list of every giro shown; setGiros replaces its contents, and the sorted and filtered
    // views and the table follow its changes.
    private EventList<Giro> giros;
    // Built with a null comparator, so it keeps source order until a header click gives it one.
    private SortedList<Giro> sortedGiros;
    // Built on the filtered list, so getSelected and the total only see rows that pass the current
    // search text.
    private DefaultEventSelectionModel<Giro> selectionModel;
    // Null until the first toDialog call, then reused; the button handlers check for null because
    // the form may be shown through toPanel instead.
    private JDialog dialog;
    // Reset to false by each toDialog and set true only by the Tambah button, so it tells whether
    // the last dialog was confirmed.
    private boolean ok;

    GiroSelectorBuilder() {
        form = new GiroSelectorForm();
        giros = new BasicEventList<Giro>();
        sortedGiros = new SortedList<Giro>(giros, null);
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        // Filtering sits above sorting, so the table shows sorted rows narrowed by the search
        // text, matched against the text of the seven listed bean properties.
        EventList<Giro> filteredGiros = new FilterList<Giro>(
            sortedGiros,
            new TextComponentMatcherEditor<Giro>(
                form.getSearchField(),
                new BeanTextFilterator(
                    "amount", "issueDate", "maturity", "bank", "city", "accountNo", "number"
                )
            )
        );
        // Headers are labels for the same seven properties in the same order; the all-false
        // boolean array makes every column read-only.
        form.getTable().setModel(
            new DefaultEventTableModel<Giro>(
                filteredGiros,
                new BeanTableFormat<Giro>(
                    Giro.class,
                    new String[]{"amount", "issueDate", "maturity", "bank", "city", "accountNo", "number"},
                    new String[]{"Jumlah", "Tanggal Terbit", "Jatuh Tempo", "Bank", "Kota", "No Rekening", "Nomor"},
                    new boolean[7]
                )
            )
        );
        selectionModel    = new DefaultEventSelectionModel<Giro>(filteredGiros);
        form.getTable().setSelectionModel(selectionModel);
        // Sorting is installed on the list beneath the filter, so a new search keeps the chosen
        // order; the mode lets several columns form the sort key.
        TableComparatorChooser.install(
            form.getTable(),
            sortedGiros,
            AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO
        );
        // Column 0 is the amount property, so only it is rendered with the default-locale number
        // format.
        form.getTable().getColumnModel().getColumn(0).setCellRenderer(
            new FormattedTableCellRenderer(NumberFormat.getInstance())
        );
        form.getTotalField().setFormatterFactory(
            new DefaultFormatterFactory(
                new NumberFormatter(NumberFormat.getInstance())
            )
        );
    }

    private void initEventHandling() {
        form.getAddButton().addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                    // Only this handler sets ok; Batal or closing the window leaves the false
                    // value set by toDialog.
                    ok = true;
                }
            }
        );
        form.getCancelButton().addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                }
            }
        );
        selectionModel.addListSelectionListener(
            new GiroSelectionListener()
        );
    }

    public boolean isOk() {
        return ok;
    }

    public JPanel toPanel() {
        return form.getMainPanel();
    }

    // Clearing ok first stops an earlier confirmation from carrying over; the dialog and its
    // content are built once, with Tambah as the default button, so Enter confirms.
    public JDialog toDialog(Window owner) {
        ok = false;
        if (dialog == null) {
            dialog = new JDialog(owner);
            dialog.setContentPane(form.getMainPanel());
            dialog.getRootPane().setDefaultButton(form.getAddButton());
        }
        // Packing on every call resizes the dialog to fit the current table and column widths.
        dialog.pack();
        return dialog;
    }

    public void setGiros(Collection<Giro> giros) {
        // Clearing and refilling under one write lock stops the sorted and filtered views from
        // being read between the two steps.
        this.giros.getReadWriteLock().writeLock().lock();
        try {
            this.giros.clear();
            this.giros.addAll(giros);
        } finally {
            this.giros.getReadWriteLock().writeLock().unlock();
        }
        // Column widths are refitted once the new rows are in place.
        AutofitTableColumns.autoResizeTable(form.getTable());
    }

    public List<Giro> getSelected() {
        // Copies the selection so the caller's list stays as it was when later selection changes
        // happen.
        return new ArrayList<Giro>(selectionModel.getSelected());
    }

    // Recomputes the total shown in the form whenever the selection settles.
    private class GiroSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the user is still dragging a selection are skipped, so the total
            // is summed once per finished change.
            if (!e.getValueIsAdjusting()) {
                int total = 0;
                for (Giro giro : selectionModel.getSelected()) {
                    if (giro.getAmount() != null) {
                        // Null amounts are skipped, and intValue drops any fraction before
                        // summing, so amounts 150.75 and 49.5 show 150 + 49 = 199.
                        total += giro.getAmount().intValue();
                    }
                }
                form.getTotalField().setValue(total);
            }
        }
    }
}

/*
 * Shows every inventory in a table that narrows to match the text typed in the search field, and
 * loads the inventories in the background. A filter list sits between the loaded list and the
 * table model, so typing re-filters rows without reloading. The selection listener reads the
 * chosen row from that same filter list. The dialog is not modal and disposes itself on close.
 */
package com.garrafen.prosper.ui.search;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.presentation.EventFindWorker;
import com.garrafen.prosper.search.WalkerManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Finds inventories by code, name or type as the user types. Selecting a found row walks every
 * open inventory window (registered with WalkerManager) to that inventory.
 */
public class InventorySearchDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel mainPanel;
    private JTextField searchField;
    private JTable table;

    /**
     * The source list that the background worker fills. The table sees it only through
     * foundInventories.
     */
    private final EventList<Inventory> inventories = new BasicEventList<Inventory>();
    /**
     * Assigned in initComponents, which the constructor runs before the worker starts.
     */
    private FilterList<Inventory> foundInventories;

    public InventorySearchDialog(final SessionFacade facade, Frame parent) {
        // The false argument makes the dialog non-modal, so other windows stay usable while it is
        // open.
        super(parent, "Cari Sediaan", false);

        // Must run first, because initComponents uses searchField and table.
        $$$setupUI$$$();
        initComponents();

        // Inventories load in the background, so the dialog can appear before the table has rows.
        new EventFindWorker<Inventory>("Daftar Sediaan", inventories) {
            @Override
            protected List<Inventory> doInBackground() {
                return facade.getAllInventories();
            }
        }.execute();
    }

    private void initComponents() {
        // Each edit of searchField re-matches the rows against their code, name and type text, and
        // the table shows only the rows that match.
        foundInventories = new FilterList<Inventory>(inventories,
                new TextComponentMatcherEditor<Inventory>(searchField,
                        GlazedLists.textFilterator(Inventory.class, "code", "name", "type")));
        // Property names and headers pair up by position. new boolean[3] is all false, so no
        // column can be edited.
        table.setModel(new DefaultEventTableModel<Inventory>(foundInventories,
                new BeanTableFormat<Inventory>(Inventory.class,
                        new String[] {"code", "name", "type"},
                        new String[] {"Kode", "Nama", "Tipe"},
                        new boolean[3])));
        // Single selection, so the handler only ever deals with one row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new SelectionHandler());

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);
        pack();
    }

    private class SelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Acts only on the final event of a selection drag.
            if (!e.getValueIsAdjusting()) {
                // Returns -1 when nothing is selected, and the check below skips that case.
                int row = table.getSelectedRow();
                // The row index maps straight into foundInventories because the table model is
                // built on it with nothing reordering rows in between. The upper bound skips a row
                // that is gone after the filter shrank.
                if (row >= 0 && row < foundInventories.size()) {
                    WalkerManager.getInstance().walkTo(Inventory.class, foundInventories.get(row).getId());
                }
            }
        }
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Two rows by two columns: the label and field on top, and the table spanning both columns
        // below.
        mainPanel.setLayout(new GridLayoutManager(2, 2, new Insets(5, 5, 5, 5), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("Cari");
        label1.setDisplayedMnemonic('C');
        label1.setDisplayedMnemonicIndex(0);
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        searchField = new JTextField();
        mainPanel.add(searchField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        table = new JTable();
        // Gives the table a preferred visible area of 500 by 300, which pack uses to size the
        // dialog.
        table.setPreferredScrollableViewportSize(new Dimension(500, 300));
        scrollPane1.setViewportView(table);
        // Ties the label to the field, so its mnemonic C moves focus into the search field.
        label1.setLabelFor(searchField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}

package com.garrafen.prosper.ui.wizard.replicate;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.replicate.ReplicateManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.Nullable;
import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

class ReceivedSavesStep extends AbstractWizardStep {
    private SortableTable table;
    private JPanel mainPanel;
    private QuickTableFilterField filterField;
    private ReplicateModel replicateModel;
    private JMenuItem selectAll;
    private JMenuItem deselectAll;


    ReceivedSavesStep() {
        super("Penyimpanan", "Pemilihan penerimaan data yang akan disimpan");
        $$$setupUI$$$();
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        selectAll = new JMenuItem("Pilih semua");
        deselectAll = new JMenuItem("Hapus semua pilihan");

        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(selectAll);
        popupMenu.add(deselectAll);

        table.setComponentPopupMenu(popupMenu);
    }

    private void initEventHandling() {
        selectAll.addActionListener(new ModifySelectionHandler(true));
        deselectAll.addActionListener(new ModifySelectionHandler(false));
    }

    public void prepare() {
        setView(mainPanel);
        setComplete(true);
        // the saves came after init; the filter and sort wrappers map the rows again when told
        ((SaveTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel())).fireTableDataChanged();
    }

    public void applyState() throws InvalidStateException {

    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    public void init(WizardModel model) {
        replicateModel = (ReplicateModel) model;
        
        filterField.setTable(table);
        filterField.setTableModel(new SaveTableModel(replicateModel.getManager()));
        table.setModel(filterField.getDisplayTableModel());
        
    }

    
    private static class SaveTableModel extends AbstractSyncTableModel {
        private ReplicateManager manager;
        
        SaveTableModel(ReplicateManager manager) {
            super();
            this.manager = manager;
        }
        
        private void writeObject(ObjectOutputStream oos) throws NotSerializableException {
            throw new NotSerializableException(ReceivedSavesStep.class.getName());
        }
        
        public int getRowCount() {
            return manager.isPrepared() ? manager.getReceivedSaves().size() : 0;
        }

        @Nullable
        public Object getValueAt(int rowIndex, int columnIndex) {
            List<Persistent> saves = manager.getReceivedSaves();
            if (rowIndex >= saves.size() || rowIndex < 0) {
                return null;
            }

            Persistent persistent = saves.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return persistent.getTypeDescription();
                case 1:
                    return queryDescription(persistent);
                case 2:
                    return manager.isToBeSaved(rowIndex);
                default:
                    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 2:
                    manager.setToBeSaved(rowIndex, aValue instanceof Boolean && (Boolean) aValue);
                    fireTableCellUpdated(rowIndex, columnIndex);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
            }

        }
    }

    private class ModifySelectionHandler implements ActionListener {
        private boolean goal;

        ModifySelectionHandler(boolean goal) {
            this.goal = goal;
        }

        public void actionPerformed(ActionEvent e) {
            ReplicateManager manager = replicateModel.getManager();
            List<Persistent> receivedSaves = manager.getReceivedSaves();
            for (int visualRow : table.getSelectedRows()) {
                int row = TableModelWrapperUtils.getActualRowAt(table.getModel(), visualRow);
                if (row < 0 || row >= receivedSaves.size()) {
                    continue;
                }
                manager.setToBeSaved(row, goal);
            }

            // the table shows a sorted/filtered wrapper, so notify the underlying model
            ((SaveTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel())).fireTableDataChanged();
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("<html>Berikut ini adalah data yang dibuat di komputer lain dan akan disimpan di komputer ini. Silakan tandai data mana saja yang boleh disimpan. Data yang tidak disimpan dapat disimpan lagi kapan saja.</html>");
        label1.setDisplayedMnemonic('B');
        label1.setDisplayedMnemonicIndex(6);
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        table = new SortableTable();
        scrollPane1.setViewportView(table);
        filterField = new QuickTableFilterField();
        mainPanel.add(filterField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        label1.setLabelFor(scrollPane1);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}

package com.garrafen.prosper.ui.wizard.opname;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.gui.AbstractTableComparatorChooser;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;
import ca.odell.glazedlists.swing.DefaultEventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.garrafen.prosper.facade.InventoryPriceQty;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.commons.collections.ComparatorUtils;
import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.Condition;

/**
 * Price {@link org.pietschy.wizard.WizardStep} for opname wizard. This is where we input cost prices
 * of inventories that have none.
 *
 */
@SuppressWarnings({"SwingUIDesignerMultipleWorkspacesInspection", "SwingUIDesignerMultipleWorkspacesInspection"})
class PriceStep extends AbstractWizardStep implements Condition {
    private JTable table;
    private JPanel mainPanel;

    PriceStep() {
        super("Harga Pokok", "Silakan masukkan harga pokok");
        $$$setupUI$$$();
    }

    public void init(WizardModel model) {
        final OpnameModel opnameModel = (OpnameModel) model;
        final EventList<InventoryPriceQty> list = opnameModel.getPricelessDtos();
        final SortedList<InventoryPriceQty> sortedList = new SortedList<InventoryPriceQty>(list, null);
        final DefaultEventTableModel<InventoryPriceQty> tableModel = new DefaultEventTableModel<InventoryPriceQty>(sortedList, new PriceTableFormat());
        table.setModel(tableModel);
        TableComparatorChooser.install(table, sortedList, AbstractTableComparatorChooser.MULTIPLE_COLUMN_MOUSE_WITH_UNDO);
        table.getColumnModel().getColumn(0).setPreferredWidth(250);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        list.addListEventListener(new PriceEventListener(list));
    }

    public void prepare() {
        setView(mainPanel);
    }

    public void applyState() throws InvalidStateException {
    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    public boolean evaluate(WizardModel wizardModel) {
        return !((OpnameModel) wizardModel).getPricelessDtos().isEmpty();
    }

    private class PriceEventListener implements ListEventListener<InventoryPriceQty> {
        private final EventList<InventoryPriceQty> list;

        PriceEventListener(EventList<InventoryPriceQty> list) {
            this.list = list;
        }

        public void listChanged(ListEvent<InventoryPriceQty> listChanges) {
            boolean success = true;
            for (InventoryPriceQty inventoryPriceQty : list) {
                final Integer price = inventoryPriceQty.getPrice();
                if (price == null || price < 0) {
                    success = false;
                }
            }
            if (success) {
                setComplete(true);
            } else {
                setComplete(false);
            }

        }
    }

    static class PriceTableFormat implements WritableTableFormat<InventoryPriceQty>, AdvancedTableFormat<InventoryPriceQty> {
        public static final int NAME = 0;
        public static final int TYPE = 1;
        public static final int PRICE = 2;

        public boolean isEditable(InventoryPriceQty baseObject, int column) {
            return column == PRICE;
        }

        public InventoryPriceQty setColumnValue(InventoryPriceQty baseObject, Object editedValue, int column) {
            if (column == PRICE) {
                if (editedValue instanceof Integer) {
                    baseObject.setPrice((Integer) editedValue);
                } else {
                    baseObject.setPrice(null);
                }
                return baseObject;
            }
            throw new IllegalArgumentException("Invalid argument:" + column);
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int column) {
            switch (column) {
                case NAME:
                    return "Nama";
                case TYPE:
                    return "Tipe";
                case PRICE:
                    return "Harga";
            }
            throw new IllegalArgumentException("Invalid argument:" + column);
        }

        public Object getColumnValue(InventoryPriceQty baseObject, int column) {
            switch (column)  {
                case NAME:
                    return baseObject.getInventory().getName();
                case TYPE:
                    return baseObject.getInventory().getType();
                case PRICE:
                    return baseObject.getPrice();
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public Class getColumnClass(int column) {
            switch (column) {
                case NAME:
                    return String.class;
                case TYPE:
                    return String.class;
                case PRICE:
                    return Integer.class;
                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        public Comparator getColumnComparator(int column) {
            return ComparatorUtils.nullLowComparator(null);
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
        label1.setText("Sediaan-sediaan yang terdapat pada tabel di bawah tidak memiliki harga pokok.");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Silakan isi harga pokok untuk sediaan-sediaan berikut.");
        mainPanel.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        table = new JTable();
        table.setPreferredScrollableViewportSize(new Dimension(450, 200));
        table.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        scrollPane1.setViewportView(table);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}

package com.garrafen.prosper.ui.chart;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.garrafen.prosper.chart.impl.BuyerPerformanceConfig;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.swingpack.JFTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.Nullable;

public class BuyerPerformanceConfigurator extends AbstractConfigurator<BuyerPerformanceConfig> {
    private JSpinner yearSpinner;
    private JFTable buyerTable;
    private List<Buyer> buyers = Collections.emptyList();
    // Buyers selected to be shown in the chart
    private Set<Buyer> includedBuyers = new HashSet<Buyer>();
    private JPanel mainPanel;

    public BuyerPerformanceConfigurator() {
        $$$setupUI$$$();
        initComponents();
        initEventHandling();
    }

    private void initComponents() {
        buyerTable.setModel(new BuyerTableModel());
        Calendar cal = Calendar.getInstance();
        yearSpinner.setModel(new SpinnerNumberModel(
                cal.get(Calendar.YEAR), 1000, 9999, 1
        ));
    }

    private void initEventHandling() {
        yearSpinner.addChangeListener(new SpinnerChangeHandler());
    }

    public void setBuyers(List<Buyer> buyers) {
        this.buyers = buyers;
        ((AbstractTableModel) buyerTable.getModel()).fireTableDataChanged();
    }

    public BuyerPerformanceConfig fetchConfig() {
        Object value = yearSpinner.getValue();

        int year;
        if (value instanceof Integer) {
            year = (Integer) value;
        } else {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
        }

        return new BuyerPerformanceConfig(
                Collections.unmodifiableSet(includedBuyers),
                year
        );
    }

    public Component buildUI() {
        return mainPanel;
    }

    class BuyerTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 84327543665756876L;
        public static final int COLUMN_NAME = 0;
        public static final int COLUMN_CITY = 1;
        public static final int COLUMN_INCLUDED = 2;

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case COLUMN_NAME:
                case COLUMN_CITY:
                    return String.class;

                case COLUMN_INCLUDED:
                    return Boolean.class;

                default:
                    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
            }
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case COLUMN_NAME:
                    return "Nama";

                case COLUMN_CITY:
                    return "Kota";

                case COLUMN_INCLUDED:
                    return "Tampilkan";

                default:
                    throw new IllegalArgumentException("Invalid argument:" + column);
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case COLUMN_NAME:
                case COLUMN_CITY:
                    return false;

                case COLUMN_INCLUDED:
                    return true;

                default:
                    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex >= buyers.size() || rowIndex < 0) {
                return;
            }

            Buyer buyer = buyers.get(rowIndex);

            switch (columnIndex) {
                case COLUMN_INCLUDED:
                    if (aValue instanceof Boolean && (Boolean) aValue) {
                        includedBuyers.add(buyer);
                    } else {
                        includedBuyers.remove(buyer);
                    }

                    fireTableCellUpdated(rowIndex, columnIndex);
                    fireConfigChanged();

                    break;

                default:
                    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
            }
        }

        @Override
        public int getRowCount() {
            return buyers.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        @Nullable
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (rowIndex >= buyers.size() || rowIndex < 0) {
                return null;
            }

            Buyer buyer = buyers.get(rowIndex);

            switch (columnIndex) {
                case COLUMN_NAME:
                    return buyer.getName();

                case COLUMN_CITY:
                    return buyer.getCity();

                case COLUMN_INCLUDED:
                    return includedBuyers.contains(buyer);

                default:
                    throw new IllegalArgumentException("Invalid argument:" + columnIndex);
            }
        }
    }

    class SpinnerChangeHandler implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            fireConfigChanged();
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
        mainPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        scrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Pembeli yang hendak ditampilkan"));
        buyerTable = new JFTable();
        buyerTable.setPreferredScrollableViewportSize(new Dimension(750, 100));
        scrollPane1.setViewportView(buyerTable);
        final JLabel label1 = new JLabel();
        label1.setText("Tahun");
        mainPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        yearSpinner = new JSpinner();
        mainPanel.add(yearSpinner, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}

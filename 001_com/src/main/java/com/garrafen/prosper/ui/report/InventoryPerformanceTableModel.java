/*
 * Adapts an array of inventory performance results to a Swing table with seven fixed columns, one
 * row per array element. Name, type and unit are read from each element's Inventory, while
 * quantity, replacement cost, amount and profit come from the result itself. Replacing the array
 * through setPerformances tells bound tables to re-read every row.
 */
package com.garrafen.prosper.ui.report;

import com.garrafen.prosper.dao.InventoryPerformanceResult;
import com.garrafen.prosper.model.Inventory;

import javax.swing.table.AbstractTableModel;

class InventoryPerformanceTableModel extends AbstractTableModel {
    /**
     * Column indexes 0 to 6; getColumnClass, getColumnName and getValueAt all switch on them, and
     * getColumnCount returns their count, so adding a column means updating all four.
     */
    public static final int NAME = 0;
    public static final int TYPE = 1;
    public static final int QUANTITY = 2;
    public static final int UNIT = 3;
    public static final int REPLACEMENT_COST = 4;
    public static final int AMOUNT = 5;
    public static final int PROFIT = 6;

    /**
     * Must be non-null because getRowCount reads its length directly; the no-argument constructor
     * therefore starts from a shared zero-length array, giving an empty table.
     */
    private InventoryPerformanceResult[] performances;
    private static final InventoryPerformanceResult[] EMPTY_RESULTS = new InventoryPerformanceResult[0];

    InventoryPerformanceTableModel() {
        this(EMPTY_RESULTS);
    }

    InventoryPerformanceTableModel(InventoryPerformanceResult[] performances) {
        // Only checked when the JVM runs with assertions enabled.
        assert performances != null : "performances shouldn't be null";

        this.performances = performances;
    }

    public InventoryPerformanceResult[] getPerformances() {
        return performances;
    }

    public void setPerformances(InventoryPerformanceResult[] performances) {
        this.performances = performances;
        // Without this event, tables already bound to the model would keep the old row count and
        // cell values.
        fireTableDataChanged();
    }

    /**
     * JTable picks renderers and sorting from these classes, so each must match what getValueAt
     * returns for that column, for example Integer for the replacement cost.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case NAME:
                return String.class;

            case TYPE:
                return String.class;

            case QUANTITY:
                return Float.class;

            case UNIT:
                return String.class;

            case REPLACEMENT_COST:
                return Integer.class;

            case AMOUNT:
                return Float.class;

            case PROFIT:
                return Double.class;

            default:
                throw new IllegalArgumentException("Invalid argument:" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case NAME:
                return "Nama";

            case TYPE:
                return "Tipe";

            case QUANTITY:
                return "Kuantum";

            case UNIT:
                return "Satuan";

            case REPLACEMENT_COST:
                return "Harga Terakhir";

            case AMOUNT:
                return "Jumlah";

            case PROFIT:
                return "Laba";

            default:
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    @Override
    public int getRowCount() {
        return performances.length;
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // An out-of-range row index throws ArrayIndexOutOfBoundsException here, before any column
        // is looked up.
        InventoryPerformanceResult performance = performances[rowIndex];

        Inventory inventory = performance.getInventory();
        // The name, type and unit columns are read from this Inventory.
        assert inventory != null : "Inventory shouldn't be null";

        switch (columnIndex) {
            case NAME:
                return inventory.getName();

            case TYPE:
                return inventory.getType();

            case QUANTITY:
                return performance.getQuantity();

            case UNIT:
                return inventory.getUnit();

            case REPLACEMENT_COST:
                return performance.getReplacementCost();

            case AMOUNT:
                return performance.getAmount();

            case PROFIT:
                return performance.getProfit();

            default:
                throw new IllegalArgumentException("Invalid argument:" + columnIndex);
        }
    }
}

/*
 * Backs a JTable of FlowOrder rows, showing each row's inventory name, type, code and art number
 * alongside price, quantity and amount. Edits to the four inventory columns look up a replacement
 * Inventory through the injected InventoryFinder, while price and quantity edits write straight
 * into the flow. Each completed edit fires a row update. The flow list comes from the caller and
 * remove() changes it in place; the inventories list is only stored and returned.
 */
package com.garrafen.prosper.ui.helper;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.FlowOrder;
import com.garrafen.prosper.ui.InventoryFinderAware;
import com.garrafen.prosper.util.InventoryFinder;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.Nullable;

public class FlowOrderTableModel<T extends FlowOrder> extends AbstractTableModel implements InventoryFinderAware {

    public static final int INVENTORY_NAME = 0;
    public static final int INVENTORY_TYPE = 1;
    public static final int INVENTORY_CODE = 2;
    public static final int INVENTORY_ART_NO = 3;
    public static final int PRICE = 4;
    public static final int QUANTITY = 5;
    public static final int AMOUNT = 6;
    private List<T> flows;
    private static final long serialVersionUID = -2067435993405843704L;
    private List<Inventory> inventories;
    private InventoryFinder inventoryFinder;

    public final List<T> getFlows() {
        return flows;
    }

    public List<Inventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<Inventory> inventories) {
        this.inventories = inventories;
    }

    public void setInventoryFinder(InventoryFinder inventoryFinder) {
        this.inventoryFinder = inventoryFinder;
    }

    public int getColumnCount() {
        return 7;
    }

    public int getRowCount() {
        // A null list, which setFlows accepts, shows as an empty table.
        return flows != null ? flows.size() : 0;
    }

    @Nullable
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows past the end of the list read as null instead of throwing.
        if (flows != null && rowIndex < flows.size()) {
            final FlowOrder flow = flows.get(rowIndex);
            switch (columnIndex) {
                case INVENTORY_NAME:
                    return flow.getInventory() != null ? flow.getInventory().getName() : null;
                case INVENTORY_TYPE:
                    return flow.getInventory() != null ? flow.getInventory().getType() : null;
                case INVENTORY_CODE:
                    return flow.getInventory() != null ? flow.getInventory().getCode() : null;
                case INVENTORY_ART_NO:
                    return flow.getInventory() != null ? flow.getInventory().getArtNo() : null;
                case PRICE:
                    // A unit price of exactly zero shows as an empty cell instead of 0.0.
                    return flow.getUnitPrice() == 0.0 ? null : flow.getUnitPrice();
                case QUANTITY:
                    return flow.getFractionQtyString();
                case AMOUNT:
                    return flow.getAmount();
            }
            // An unknown column trips this assertion when assertions are enabled and otherwise
            // falls through to return null.
            assert false;
        }


        return null;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case INVENTORY_NAME:
                return String.class;
            case INVENTORY_TYPE:
                return String.class;
            case INVENTORY_CODE:
            case INVENTORY_ART_NO:
                return String.class;
            case PRICE:
                return Double.class;
            case QUANTITY:
                return String.class;
            case AMOUNT:
                return Double.class;
        }
        throw new IllegalArgumentException("Invalid argument:" + columnIndex);
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case INVENTORY_NAME:
                return "Nama";
            case INVENTORY_TYPE:
                return "Jenis";
            case INVENTORY_CODE:
                return "Kode";
            case INVENTORY_ART_NO:
                return "Art No.";
            case PRICE:
                return "Harga/Unit";
            case QUANTITY:
                return "Kuantum";
            case AMOUNT:
                return "Total";
        }
        throw new IllegalArgumentException("Invalid argument:" + column);
    }

    @Nullable
    public final InventoryFinder getInventoryFinder() {
        return inventoryFinder;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every column except AMOUNT accepts edits, so setValueAt has to handle the other six.
        return columnIndex != AMOUNT;
    }

    public final void setFlows(@Nullable List<T> flows) {
        this.flows = flows;
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= flows.size()) {
            assert false;
            return;
        }
        FlowOrder flow = flows.get(rowIndex);
        switch (columnIndex) {
            case INVENTORY_NAME:
                // The row's inventory is replaced by whatever the finder returns for the typed
                // name.
                flow.setInventory(inventoryFinder.findByName((String) aValue));
                break;
            case INVENTORY_TYPE:
                // Type alone is not enough for the lookup, so the new type is paired with the name
                // of the current inventory, or with null when the row has none yet.
                String name = flow.getInventory() != null ? flow.getInventory().getName() : null;
                flow.setInventory(inventoryFinder.findByNameAndType(name, (String) aValue));
                break;
            case INVENTORY_CODE:
                flow.setInventory(inventoryFinder.findByCode((String) aValue));
                break;
            case INVENTORY_ART_NO:
                flow.setInventory(inventoryFinder.findByArtNo((String) aValue));
                break;
            case PRICE:
                // Anything that is not a Number sets the price to 0, which getValueAt then shows
                // as an empty cell.
                flow.setUnitPrice(aValue instanceof Number ? ((Number) aValue).doubleValue() : 0);
                break;
            case QUANTITY:
                try {
                    flow.setFractionQtyString((String) aValue);
                } catch (NumberFormatException | ArithmeticException e) {
                    // A quantity string that cannot be parsed returns here without firing a row
                    // update.
                    return;
                }
                break;
            default:
                assert false;
                break;
        }
        fireTableRowsUpdated(rowIndex, rowIndex);

    }

    public void remove(int[] rows) {
        // Walks the indexes from last to first so that each removal leaves the remaining positions
        // valid, given ascending input such as JTable.getSelectedRows returns: for {1, 3}, row 3
        // goes first, whereas removing 1 first would shift the old row 3 to index 2. Indexes
        // outside the list are skipped.
        for (int i = (rows.length - 1); i >= 0; i--) {
            int row = rows[i];
            if (row >= 0 && row < flows.size()) {
                flows.remove(row);
                fireTableRowsDeleted(row, row);
            }
        }
    }
}

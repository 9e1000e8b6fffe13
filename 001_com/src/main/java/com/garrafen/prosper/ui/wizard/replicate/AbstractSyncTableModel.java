/*
 * Base table model shared by the replication sync tables. It fixes three columns: type,
 * description and an accept flag. Only the accept column is editable and typed as Boolean.
 * Subclasses supply the row count and the cell values, and queryDescription turns a Persistent
 * into display text by sending it through a visitor.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.DescriptionVisitor;

import javax.swing.table.AbstractTableModel;

/**
 * Justru merupakan generic model
 */
abstract class AbstractSyncTableModel extends AbstractTableModel {
    /**
     * Tipe objek persistent
     */
    static final int TYPE = 0;
    /**
     * Deskripsi dari objek persistent
     */
    static final int DESCRIPTION = 1;
    /**
     * Apakah data ini akan di-accept?
     */
    static final int ACCEPT = 2;

    /**
     * One visitor is reused for every row, so queryDescription returns whatever the latest visit
     * left; calls to it must not interleave.
     */
    private final DescriptionVisitor visitor = new DescriptionVisitor();

    @Override
    public final Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case ACCEPT:
                // A Boolean column class makes JTable render and edit the accept cells as
                // checkboxes.
                return Boolean.class;
            default:
                return Object.class;
        }
    }

    @Override
    public final String getColumnName(int column) {
        switch (column) {
            case ACCEPT:
                return "Proses?";
            case DESCRIPTION:
                return "Keterangan";
            case TYPE:
                return "Tipe";
            default:
                // Any index outside 0 to 2 throws; getColumnCount keeps JTable inside that range.
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    @Override
    public final int getColumnCount() {
        return 3;
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the accept checkbox can be edited, so subclasses need to handle setValueAt only for
        // that column.
        switch (columnIndex) {
            case ACCEPT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Calls acceptVisitor on the object and then reads the description back from the same shared
     * visitor, so the two steps must stay in this order.
     */
    String queryDescription(Persistent persistent) {
        persistent.acceptVisitor(visitor);
        return visitor.getDescription();
    }

}

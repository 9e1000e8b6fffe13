// Part of the working replacement of JIDE Grids, which no package registry serves, written from
// the program's calls: a table model that shows some rows of another model in its own order.
// TableModelWrapperUtils unwraps a chain of these to reach the actual model and its rows.
package com.jidesoft.grid;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

abstract class TableModelWrapper extends AbstractTableModel implements TableModelListener {
    /** Order of cell values: nulls first, then by their own order, text by the locale's rules. */
    static final Comparator<Object> VALUE_ORDER = new Comparator<Object>() {
        private final Collator collator = Collator.getInstance();

        @SuppressWarnings("unchecked")
        public int compare(Object a, Object b) {
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String)) {
                return ((Comparable<Object>) a).compareTo(b);
            }
            return collator.compare(a.toString(), b.toString());
        }
    };

    private TableModel model;
    /** rows[viewRow] = row of the wrapped model */
    private int[] rows = new int[0];

    /** Rows of the wrapped model to show, in display order. */
    abstract int[] mapRows(TableModel model);

    TableModel getModel() {
        return model;
    }

    void setModel(TableModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        if (model != null) {
            model.addTableModelListener(this);
        }
        rows = model == null ? new int[0] : mapRows(model);
        fireTableStructureChanged();
    }

    /** Maps the rows again, after the filter or the order changed. */
    void remap() {
        rows = model == null ? new int[0] : mapRows(model);
        fireTableDataChanged();
    }

    int getActualRowAt(int row) {
        return row >= 0 && row < rows.length ? rows[row] : -1;
    }

    int getRowAt(int actualRow) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == actualRow) {
                return i;
            }
        }
        return -1;
    }

    public void tableChanged(TableModelEvent e) {
        int[] old = rows;
        rows = mapRows(model);
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE
                && Arrays.equals(old, rows)) {
            // Same rows in the same order: pass the update on, so the table keeps its selection.
            int first = -1;
            int last = -1;
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] >= e.getFirstRow() && rows[i] <= e.getLastRow()) {
                    first = first < 0 ? i : first;
                    last = i;
                }
            }
            if (first >= 0) {
                fireTableChanged(new TableModelEvent(this, first, last, e.getColumn()));
            }
        } else {
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(rows[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(rows[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, rows[row], column);
    }
}

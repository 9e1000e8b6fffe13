// Working replacement of JIDE Grids' SortableTable, which no package registry serves, written from
// the program's calls: a JTable that shows its model through a sorting wrapper. A click on a
// column header sorts by that column, ascending, then descending, then back to the model's order.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.apache.commons.lang.ArrayUtils;

public class SortableTable extends JTable {
    private int clickCountToStart;
    // no initializer: JTable's constructor sets the header before this class's fields are set
    private MouseAdapter headerHandler;

    @Override
    public void setModel(TableModel model) {
        if (model instanceof SortModel || model == null) {
            super.setModel(model);
        } else {
            TableModel old = getModel();
            SortModel sortModel = new SortModel();
            sortModel.setModel(model);
            super.setModel(sortModel);
            if (old instanceof SortModel) {
                ((SortModel) old).setModel(null); // stops listening to the model it wrapped
            }
        }
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        if (headerHandler == null) {
            headerHandler = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int column = getTableHeader().columnAtPoint(e.getPoint());
                    if (!e.isConsumed() && column >= 0 && getModel() instanceof SortModel) {
                        ((SortModel) getModel()).toggleSort(convertColumnIndexToModel(column));
                    }
                }
            };
        }
        if (getTableHeader() != null) {
            getTableHeader().removeMouseListener(headerHandler);
        }
        super.setTableHeader(header);
        if (header != null) {
            header.addMouseListener(headerHandler);
        }
    }

    /**
     * This table has no per-type editor manager of its own: JTable's editors by column class are
     * the only ones, which is what turning the manager off asks for.
     */
    public void setCellEditorManagerEnabled(boolean enabled) {
    }

    /** As for editors: JTable's renderers by column class are the only ones. */
    public void setCellRendererManagerEnabled(boolean enabled) {
    }

    /** Number of mouse clicks that start editing a cell. */
    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (e instanceof MouseEvent && ((MouseEvent) e).getClickCount() < clickCountToStart) {
            return false;
        }
        return super.editCellAt(row, column, e);
    }

    /** The sorting wrapper; it also keeps the values AutoFilterTableHeader lets through. */
    static class SortModel extends TableModelWrapper {
        private int sortColumn = -1;
        private boolean ascending;
        private final Map<Integer, Set<Object>> allowed = new HashMap<Integer, Set<Object>>();

        void toggleSort(int column) {
            if (column != sortColumn) {
                sortColumn = column;
                ascending = true;
            } else if (ascending) {
                ascending = false;
            } else {
                sortColumn = -1;
            }
            remap();
        }

        /** Shows only rows whose value in the column is one of values; null shows all. */
        void setAllowedValues(int column, Set<Object> values) {
            if (values == null) {
                allowed.remove(column);
            } else {
                allowed.put(column, values);
            }
            remap();
        }

        Set<Object> getAllowedValues(int column) {
            return allowed.get(column);
        }

        @Override
        int[] mapRows(final TableModel model) {
            List<Integer> shown = new ArrayList<Integer>();
            for (int r = 0; r < model.getRowCount(); r++) {
                boolean show = true;
                for (Map.Entry<Integer, Set<Object>> entry : allowed.entrySet()) {
                    show &= entry.getKey() < model.getColumnCount()
                            && entry.getValue().contains(model.getValueAt(r, entry.getKey()));
                }
                if (show) {
                    shown.add(r);
                }
            }
            if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
                Comparator<Integer> order = new Comparator<Integer>() {
                    public int compare(Integer a, Integer b) {
                        return VALUE_ORDER.compare(model.getValueAt(a, sortColumn), model.getValueAt(b, sortColumn));
                    }
                };
                Collections.sort(shown, ascending ? order : Collections.reverseOrder(order));
            }
            return ArrayUtils.toPrimitive(shown.toArray(new Integer[shown.size()]));
        }
    }
}

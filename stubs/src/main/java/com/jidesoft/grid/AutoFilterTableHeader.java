// Working replacement of JIDE Grids' AutoFilterTableHeader, which no package registry serves,
// written from the program's calls: a header for SortableTable with a small arrow at the right of
// each column; a click on it lists the column's values, and choosing some shows only their rows.
package com.jidesoft.grid;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Keeps no filter state of its own: the values each column lets through live in the table's
 * SortModel, keyed by model column index. The arrow is drawn in the header's foreground colour
 * where a column is filtered and in a faded colour where it is not. Painting the arrows and
 * opening the list both do nothing unless the table's model is a SortModel.
 */
public class AutoFilterTableHeader extends JTableHeader {
    private static final int ARROW = 12;
    private boolean autoFilterEnabled;
    private boolean allowMultipleValues;

    public AutoFilterTableHeader(SortableTable table) {
        super(table.getColumnModel());
        setTable(table);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (autoFilterEnabled && column >= 0 && e.getX() >= getHeaderRect(column).getMaxX() - ARROW) {
                    e.consume(); // not a click to sort
                    showValues(column);
                }
            }
        });
    }

    public void setAutoFilterEnabled(boolean autoFilterEnabled) {
        this.autoFilterEnabled = autoFilterEnabled;
        repaint();
    }

    /** Whether several values of a column can be chosen at once. */
    public void setAllowMultipleValues(boolean allowMultipleValues) {
        this.allowMultipleValues = allowMultipleValues;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!autoFilterEnabled || !(getTable().getModel() instanceof SortableTable.SortModel)) {
            return;
        }
        SortableTable.SortModel model = (SortableTable.SortModel) getTable().getModel();
        for (int c = 0; c < getColumnModel().getColumnCount(); c++) {
            Rectangle r = getHeaderRect(c);
            int x = r.x + r.width - ARROW + 2;
            int y = r.y + r.height / 2 - 2;
            int[] xs = {x, x + 7, x + 3};
            int[] ys = {y, y, y + 4};
            g.setColor(model.getAllowedValues(getColumnModel().getColumn(c).getModelIndex()) != null
                    ? getForeground() : getForeground().brighter().brighter());
            g.fillPolygon(xs, ys, 3);
        }
    }

    private void showValues(int viewColumn) {
        if (!(getTable().getModel() instanceof SortableTable.SortModel)) {
            return;
        }
        final SortableTable.SortModel model = (SortableTable.SortModel) getTable().getModel();
        final int column = getColumnModel().getColumn(viewColumn).getModelIndex();
        TableModel values = model.getModel();
        Set<Object> distinct = new TreeSet<Object>(TableModelWrapper.VALUE_ORDER);
        for (int r = 0; r < values.getRowCount(); r++) {
            distinct.add(values.getValueAt(r, column));
        }
        final Set<Object> chosen = model.getAllowedValues(column);
        JPopupMenu popup = new JPopupMenu();
        JMenuItem all = new JMenuItem("(Semua)");
        all.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                model.setAllowedValues(column, null);
                repaint();
            }
        });
        popup.add(all);
        for (final Object value : distinct) {
            JMenuItem item = allowMultipleValues ? new JCheckBoxMenuItem(String.valueOf(value), chosen != null && chosen.contains(value))
                    : new JMenuItem(String.valueOf(value));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Set<Object> next = new HashSet<Object>();
                    if (allowMultipleValues && chosen != null) {
                        next.addAll(chosen);
                    }
                    if (!next.remove(value)) {
                        next.add(value);
                    }
                    model.setAllowedValues(column, next.isEmpty() ? null : next);
                    repaint();
                }
            });
            popup.add(item);
        }
        Rectangle r = getHeaderRect(viewColumn);
        popup.show(this, r.x, r.y + r.height);
    }
}

// Working replacement of JIDE Grids' TableUtils, which no package registry serves, written from the
// program's calls: fits column widths to their contents, and keeps a table's column order and
// widths as a preference string (one "header<TAB>width" line per column, in shown order).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableUtils {
    private TableUtils() {
    }

    public static void autoResizeAllColumns(JTable table) {
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                    : table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer() : null;
            int width = 0;
            if (header != null) {
                width = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c)
                        .getPreferredSize().width;
            }
            for (int r = 0; r < table.getRowCount(); r++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            column.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
        }
    }

    public static String getTablePreferenceByName(JTable table) {
        StringBuilder pref = new StringBuilder();
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            pref.append(column.getHeaderValue()).append('\t').append(column.getWidth()).append('\n');
        }
        return pref.toString();
    }

    /**
     * Puts the columns named in pref in its order with its widths. Returns false, changing nothing,
     * if pref is null or does not name exactly the table's columns.
     */
    public static boolean setTablePreferenceByName(JTable table, String pref) {
        if (pref == null) {
            return false;
        }
        String[] lines = pref.split("\n");
        TableColumnModel columns = table.getColumnModel();
        if (lines.length != columns.getColumnCount()) {
            return false;
        }
        TableColumn[] found = new TableColumn[lines.length];
        int[] widths = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            int tab = lines[i].lastIndexOf('\t');
            String name = lines[i].substring(0, tab);
            widths[i] = Integer.parseInt(lines[i].substring(tab + 1));
            for (int c = 0; c < columns.getColumnCount(); c++) {
                if (name.equals(String.valueOf(columns.getColumn(c).getHeaderValue()))) {
                    found[i] = columns.getColumn(c);
                }
            }
            if (found[i] == null) {
                return false;
            }
        }
        for (int i = 0; i < found.length; i++) {
            for (int c = i; c < columns.getColumnCount(); c++) {
                if (columns.getColumn(c) == found[i]) {
                    columns.moveColumn(c, i);
                    break;
                }
            }
            found[i].setPreferredWidth(widths[i]);
        }
        return true;
    }
}

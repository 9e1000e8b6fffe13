// Working replacement of JIDE Grids' IconCellRenderer, which no package registry serves, written
// from the program's calls: shows a cell's Icon value as the icon, without text.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer {
    public IconCellRenderer() {
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        setIcon(value instanceof Icon ? (Icon) value : null);
        return this;
    }
}

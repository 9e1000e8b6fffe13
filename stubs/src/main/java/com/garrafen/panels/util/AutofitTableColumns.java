// Working replacement of the panels library's AutofitTableColumns, which no package registry
// serves; written from the program's calls.
package com.garrafen.panels.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class AutofitTableColumns {
	private static final int MARGIN = 8;

	private AutofitTableColumns() {
	}

	/**
	 * Sets each column's preferred width to the widest of its header and its cells.
	 */
	public static void autoResizeTable(JTable table) {
		for (int c = 0; c < table.getColumnCount(); c++) {
			final TableColumn column = table.getColumnModel().getColumn(c);
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null && table.getTableHeader() != null) {
				renderer = table.getTableHeader().getDefaultRenderer();
			}
			int width = 0;
			if (renderer != null) {
				width = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c)
						.getPreferredSize().width;
			}
			for (int r = 0; r < table.getRowCount(); r++) {
				final Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
				width = Math.max(width, cell.getPreferredSize().width);
			}
			column.setPreferredWidth(width + MARGIN);
		}
	}
}

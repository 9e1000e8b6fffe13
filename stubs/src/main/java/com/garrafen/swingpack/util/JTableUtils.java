// Working replacement of the swingpack library's JTableUtils, which no package registry serves;
// written from the program's calls.
package com.garrafen.swingpack.util;

import com.garrafen.swingpack.ListTableModel;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public final class JTableUtils {

	private JTableUtils() {
	}

	/**
	 * Selects the cell at the given view row and column, scrolls it into sight and focuses the
	 * table. A row outside the table is ignored.
	 */
	public static void highlight(JTable table, int row, int column) {
		if (row < 0 || row >= table.getRowCount()) {
			return;
		}
		table.setRowSelectionInterval(row, row);
		if (column >= 0 && column < table.getColumnCount()) {
			table.setColumnSelectionInterval(column, column);
		}
		table.scrollRectToVisible(table.getCellRect(row, Math.max(column, 0), true));
		table.requestFocusInWindow();
	}

	/**
	 * Asks the user, then removes the selected rows from the model.
	 */
	public static void deleteSelectedRows(JTable table, ListTableModel model) {
		final int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		if (table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
		final int answer = JOptionPane.showConfirmDialog(table,
				"Hapus " + rows.length + " baris yang terpilih?", "Konfirmasi Penghapusan",
				JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			for (int i = 0; i < rows.length; i++) {
				rows[i] = table.convertRowIndexToModel(rows[i]);
			}
			model.remove(rows);
		}
	}
}

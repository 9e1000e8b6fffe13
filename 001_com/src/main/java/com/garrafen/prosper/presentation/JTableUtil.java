/*
 * Static helper that scrolls a table so the first cell of its last row is visible.
 */
package com.garrafen.prosper.presentation;

import javax.swing.JTable;

public class JTableUtil {
	private JTableUtil() {
	}

	public static void scrollToLast(JTable table) {
		table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0,
				true));
	}

}

// Working replacement of the panels library's TableEnterMovement, which no package registry
// serves; written from the program's calls.
package com.garrafen.panels.util;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Makes Enter in a table move to the next cell of the row, and on to the next row after the last
 * column, as Tab does, instead of down the column.
 */
public class TableEnterMovement {
	private final JTable table;

	public TableEnterMovement(JTable table) {
		this.table = table;
	}

	public void install() {
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke("ENTER"), "selectNextColumnCell");
	}
}

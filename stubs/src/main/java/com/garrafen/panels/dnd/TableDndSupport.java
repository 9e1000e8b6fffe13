// Working replacement of the panels library's TableDndSupport, which no package registry serves;
// written from the program's calls.
package com.garrafen.panels.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Drag and drop of cell values as text: a cell's value can be dragged out, and text dropped on an
 * editable text cell is written into it (through the table's model, so dropping on a list
 * table's blank last row makes a new row).
 */
public final class TableDndSupport extends TransferHandler {
	private static final long serialVersionUID = 1L;

	private TableDndSupport() {
	}

	public static void install(JTable table) {
		table.setDragEnabled(true);
		table.setDropMode(DropMode.ON);
		table.setTransferHandler(new TableDndSupport());
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		final JTable table = (JTable) c;
		final int row = table.getSelectedRow();
		final int column = table.getSelectedColumn();
		if (row < 0 || column < 0) {
			return null;
		}
		final Object value = table.getValueAt(row, column);
		return value != null ? new StringSelection(value.toString()) : null;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		if (!support.isDrop() || !support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return false;
		}
		final JTable table = (JTable) support.getComponent();
		final JTable.DropLocation location = (JTable.DropLocation) support.getDropLocation();
		final int row = location.getRow();
		final int column = location.getColumn();
		return row >= 0 && column >= 0 && table.isCellEditable(row, column)
				&& table.getColumnClass(column).isAssignableFrom(String.class);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		final JTable table = (JTable) support.getComponent();
		final JTable.DropLocation location = (JTable.DropLocation) support.getDropLocation();
		try {
			final String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
			table.setValueAt(text, location.getRow(), location.getColumn());
			return true;
		} catch (UnsupportedFlavorException | IOException e) {
			return false;
		}
	}
}

// Working replacement of the swingpack library's FixedListModel, which no package registry
// serves; written from the program's calls.
package com.garrafen.swingpack;

import javax.swing.table.TableModel;

/**
 * A {@link ListTableModel} that always shows at least a fixed number of rows, like a printed form.
 * A value written in any blank row appends a new object to the list.
 */
public class FixedListModel extends ListTableModel {
	private static final long serialVersionUID = 1L;
	private int rowCount;

	public FixedListModel(TableModel model) {
		super(model);
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return Math.max(rowCount, super.getRowCount());
	}
}

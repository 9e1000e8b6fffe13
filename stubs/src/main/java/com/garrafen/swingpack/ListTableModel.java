// Working replacement of the swingpack library's ListTableModel, which no package registry
// serves; written from the program's calls.
package com.garrafen.swingpack;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows a list through an inner table model that reads the same list by index. When the inner
 * model is {@link Creative}, one blank row follows the list: a value written there appends the
 * object the inner model creates and is then written into it. Events of the inner model are passed
 * on to this model's listeners.
 */
public class ListTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private final TableModel model;
	private List list;

	public ListTableModel(TableModel model) {
		this(model, null);
	}

	public ListTableModel(TableModel model, List list) {
		this.model = model;
		this.list = list;
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				fireTableChanged(e);
			}
		});
	}

	/**
	 * Null shows no rows.
	 */
	public void setList(List list) {
		this.list = list;
		fireTableDataChanged();
	}

	public int getRowCount() {
		if (list == null) {
			return 0;
		}
		return list.size() + (model instanceof Creative ? 1 : 0);
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return list != null && model.isCellEditable(row, column);
	}

	public Object getValueAt(int row, int column) {
		return list != null && row < list.size() ? model.getValueAt(row, column) : null;
	}

	/**
	 * A value for the blank row appends a new object first; an empty value there adds nothing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (list == null) {
			return;
		}
		if (row >= list.size()) {
			if (!(model instanceof Creative) || value == null || "".equals(value)) {
				return;
			}
			list.add(((Creative) model).create());
			row = list.size() - 1;
			fireTableRowsInserted(row, row);
		}
		model.setValueAt(value, row, column);
	}

	/**
	 * Removes the list elements at the given rows, last first, announcing each in a
	 * {@link ListTableModelEvent} that carries the removed element; rows outside the list are
	 * skipped.
	 */
	public void remove(int[] rows) {
		if (list == null) {
			return;
		}
		final int[] sorted = rows.clone();
		Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--) {
			final int row = sorted[i];
			final boolean repeated = i + 1 < sorted.length && sorted[i + 1] == row;
			if (!repeated && row >= 0 && row < list.size()) {
				final Object removed = list.remove(row);
				final ListTableModelEvent event = new ListTableModelEvent(this, row, row, TableModelEvent.DELETE,
						Collections.singletonList(removed));
				if (model instanceof AbstractTableModel) {
					// Listeners of the inner model hear of it too; it reaches this model's own
					// listeners through the relay.
					((AbstractTableModel) model).fireTableChanged(event);
				} else {
					fireTableChanged(event);
				}
			}
		}
	}
}

// Working replacement of the panels library's RichEditorBuilder, which no package registry serves;
// written from the program's calls. JIDE's sortable table and quick filter field show the list.
package com.garrafen.panels;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;

import com.garrafen.swingpack.DateCellEditor;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.text.DateFormatter;

/**
 * An {@link EditorBuilder} on a sortable table filtered by a quick filter field, which wrap the
 * editor's table model; rows are mapped through those wrappers. Subclasses may narrow the shown
 * list by overriding {@link #createDisplayList(EventList)}.
 */
public class RichEditorBuilder<T> extends EditorBuilder<T> {

	public RichEditorBuilder(Class<T> beanClass, String[] propertyNames, String[] columnLabels, boolean[] editable) {
		this(new SecureBeanTableFormat<T>(beanClass, propertyNames, columnLabels, editable), new SortableTable(),
				new QuickTableFilterField());
		// JTable's generic editor needs a String constructor, which java.sql.Date lacks
		final DateFormatter sqlDates = new DateFormatter(DateFormat.getDateInstance(DateFormat.SHORT)) {
			@Override
			public Object stringToValue(String text) throws ParseException {
				return new java.sql.Date(((Date) super.stringToValue(text)).getTime());
			}
		};
		table.setDefaultEditor(java.sql.Date.class, new DateCellEditor(sqlDates));
	}

	public RichEditorBuilder(TableFormat<T> format, SortableTable table, QuickTableFilterField filterField) {
		super(format, table, null);
		filterComponent = filterField;
		filterField.setTableModel(getTableModel());
		filterField.setTable(table);
		table.setModel(filterField.getDisplayTableModel());
	}

	@Override
	public EventList<T> getEventList() {
		return super.getEventList();
	}

	@Override
	protected int toModelRow(int viewRow) {
		return TableModelWrapperUtils.getActualRowAt(table.getModel(), table.convertRowIndexToModel(viewRow));
	}

	@Override
	protected int toViewRow(int modelRow) {
		final int row = TableModelWrapperUtils.getRowAt(table.getModel(), modelRow);
		return row >= 0 ? table.convertRowIndexToView(row) : -1;
	}
}

// Working replacement of the swingpack library's DateCellRenderer, which no package registry
// serves; written from the program's calls.
package com.garrafen.swingpack;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows Date cells (java.sql kinds included) in the given format; other values as text.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	private final DateFormat format;

	public DateCellRenderer(DateFormat format) {
		this.format = format;
	}

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Date ? format.format((Date) value) : value == null ? "" : value.toString());
	}
}

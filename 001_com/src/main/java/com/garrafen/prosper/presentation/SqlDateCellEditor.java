/*
 * Date cell editor that hands the table a java.sql.Date instead of a Calendar.
 */
package com.garrafen.prosper.presentation;

import com.jidesoft.grid.DateCellEditor;

import java.sql.Date;
import java.util.Calendar;

import org.jetbrains.annotations.Nullable;

public class SqlDateCellEditor extends DateCellEditor {
	private static final long serialVersionUID = 1L;

	@Nullable
	public Object getCellEditorValue() {
		Object value = super.getCellEditorValue();
		// Any value that is not a Calendar, including null, becomes null; the date keeps the
		// calendar's full millisecond time.
		if (value instanceof Calendar) {
			return new Date(((Calendar) value).getTimeInMillis());
		} else {
			return null;
		}
	}
}

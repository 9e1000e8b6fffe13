/*
 * A table cell renderer that shows each non-null value as text from the given Format. It
 * right-aligns cells when the Format is a NumberFormat, and a null value stays an empty cell.
 */
package com.garrafen.prosper.ui.helper;

import java.text.Format;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FormattedTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 9594365476L;
	private Format format;

	/**
	 * Creates a new renderer
	 * 
	 * @param format
	 *            the format to display the table cell with
	 */
	public FormattedTableCellRenderer(Format format) {
		super();
		assert format != null : "format must not be null.";
		this.format = format;
		if (format instanceof NumberFormat) {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

        @Override
	protected void setValue(Object value) {
		super.setValue((value != null) ? format.format(value) : null);
	}
}

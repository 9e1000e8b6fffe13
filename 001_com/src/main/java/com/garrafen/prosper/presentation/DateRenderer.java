/*
 * Renders table cells by formatting Date values with the given DateFormat.
 */
package com.garrafen.prosper.presentation;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer {
    private DateFormat dateFormat;

    public DateRenderer(final DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    protected void setValue(final Object value) {
        final Object formatted;
        // Only Date values are formatted. Null and every other value reach the default renderer
        // unchanged, so a mixed column still shows.
        if (value instanceof Date) {
            formatted = this.dateFormat.format(value);
        } else {
            formatted = value;
        }
        super.setValue(formatted);
    }
}

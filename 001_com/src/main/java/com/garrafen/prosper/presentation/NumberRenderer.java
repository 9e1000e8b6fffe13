package com.garrafen.prosper.presentation;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This renderer right justifies its entries and
 * renders numbers with the given number format.
 */
public final class NumberRenderer extends DefaultTableCellRenderer {

    /**
     * Used for every Number value this renderer shows.
     */
    private NumberFormat numberFormat;

    /**
     * Construct the renderer.
     *
     * @param numberFormat the format used for numeric values.
     */
    public NumberRenderer(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * Set the value of the renderer. All this consists of
     * is formatting the value if it's a number, then passing
     * it to the parent class.
     */
    @Override
    protected void setValue(Object value) {
        // Non-numbers, including null, pass through unformatted and rely on the parent's handling.
        if (value instanceof Number) {
            value = numberFormat.format(value);
        }
        super.setValue(value);
    }
}

/*
 * Renders each table cell as the text that a required function produces from the cell value.
 */
package com.garrafen.prosper.presentation;

import ca.odell.glazedlists.FunctionList;

import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.Validate;

public class FunctionTableCellRenderer<T> extends DefaultTableCellRenderer {
    private final FunctionList.Function<T, String> function;

    public FunctionTableCellRenderer(final FunctionList.Function<T, String> function) {
        Validate.notNull(function);
        this.function = function;
    }

    @Override
    protected void setValue(final Object value) {
        // Every value goes through the function, null included, so the function must accept null.
        super.setValue(this.function.evaluate((T) value));
    }
}

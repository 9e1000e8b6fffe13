// Working replacement of JIDE Grids' TableModelWrapperUtils, which no package registry serves,
// written from the program's calls: maps rows between a table's shown model and the actual model
// under the sorting and filtering wrappers of SortableTable and QuickTableFilterField.
package com.jidesoft.grid;

import java.util.Arrays;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {
    private TableModelWrapperUtils() {
    }

    /** The innermost model under the wrappers. */
    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getModel();
        }
        return model;
    }

    /** The actual model's row shown at row of model, or -1. */
    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper && row >= 0) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getModel();
        }
        return row;
    }

    /** The rows of the actual model shown at rows; sorted ascending if sort is set. */
    public static int[] getActualRowsAt(TableModel model, int[] rows, boolean sort) {
        int[] actual = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            actual[i] = getActualRowAt(model, rows[i]);
        }
        if (sort) {
            Arrays.sort(actual);
        }
        return actual;
    }

    /** The row of model that shows actualRow of the actual model, or -1 if it is not shown. */
    public static int getRowAt(TableModel model, int actualRow) {
        if (!(model instanceof TableModelWrapper)) {
            return actualRow;
        }
        int row = getRowAt(((TableModelWrapper) model).getModel(), actualRow);
        return row < 0 ? -1 : ((TableModelWrapper) model).getRowAt(row);
    }
}

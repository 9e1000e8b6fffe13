// Working replacement of JIDE Grids' QuickTableFilterField, which no package registry serves,
// written from the program's calls: a text field whose display model shows only the rows of the
// table model that have the typed text (ignoring case) in one of the columns the table shows.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.lang.ArrayUtils;

public class QuickTableFilterField extends JTextField {
    private final FilterModel displayModel = new FilterModel();
    private SortableTable table;

    public QuickTableFilterField() {
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                displayModel.remap();
            }

            public void removeUpdate(DocumentEvent e) {
                displayModel.remap();
            }

            public void changedUpdate(DocumentEvent e) {
                displayModel.remap();
            }
        });
    }

    /** The table that shows the display model; only its columns are searched. */
    public void setTable(SortableTable table) {
        this.table = table;
    }

    public void setTableModel(TableModel model) {
        displayModel.setModel(model);
    }

    public TableModel getDisplayTableModel() {
        return displayModel;
    }

    private class FilterModel extends TableModelWrapper {
        @Override
        int[] mapRows(TableModel model) {
            String text = getText().trim().toLowerCase(Locale.getDefault());
            List<Integer> columns = new ArrayList<Integer>();
            if (table != null && ((TableModelWrapper) table.getModel()).getModel() == this) {
                for (int i = 0; i < table.getColumnCount(); i++) {
                    TableColumn column = table.getColumnModel().getColumn(i);
                    columns.add(column.getModelIndex());
                }
            } else {
                for (int c = 0; c < model.getColumnCount(); c++) {
                    columns.add(c);
                }
            }
            List<Integer> shown = new ArrayList<Integer>();
            for (int r = 0; r < model.getRowCount(); r++) {
                boolean match = text.isEmpty();
                for (int i = 0; i < columns.size() && !match; i++) {
                    Object value = columns.get(i) < model.getColumnCount() ? model.getValueAt(r, columns.get(i)) : null;
                    match = value != null && value.toString().toLowerCase(Locale.getDefault()).contains(text);
                }
                if (match) {
                    shown.add(r);
                }
            }
            return ArrayUtils.toPrimitive(shown.toArray(new Integer[shown.size()]));
        }
    }
}

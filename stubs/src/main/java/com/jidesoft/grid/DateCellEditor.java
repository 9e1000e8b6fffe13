// Working replacement of JIDE Grids' DateCellEditor, which no package registry serves, written from
// the program's calls: edits a date cell with SwingX's date picker and gives the chosen day as a
// Calendar (null when the picker is cleared).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXDatePicker;

public class DateCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JXDatePicker picker = new JXDatePicker();

    public DateCellEditor() {
        picker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (JXDatePicker.CANCEL_KEY.equals(e.getActionCommand())) {
                    cancelCellEditing();
                } else if (!JXDatePicker.HOME_NAVIGATE_KEY.equals(e.getActionCommand())) {
                    stopCellEditing();
                }
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        picker.setDate(value instanceof Calendar ? ((Calendar) value).getTime() : value instanceof Date ? (Date) value : null);
        return picker;
    }

    public Object getCellEditorValue() {
        if (picker.getDate() == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(picker.getDate());
        return calendar;
    }
}

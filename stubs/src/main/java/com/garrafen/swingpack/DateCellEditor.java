// Working replacement of the swingpack library's DateCellEditor, which no package registry
// serves; written from the program's calls.
package com.garrafen.swingpack;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;

/**
 * Edits a date cell as text through the given formatter. An empty text gives null; a text the
 * formatter cannot read keeps the editor open.
 */
public class DateCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;
	private final JFormattedTextField field;

	public DateCellEditor(JFormattedTextField.AbstractFormatter formatter) {
		super(new JFormattedTextField(formatter));
		field = (JFormattedTextField) getComponent();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		super.getTableCellEditorComponent(table, value, isSelected, row, column);
		field.setValue(value);
		return field;
	}

	@Override
	public Object getCellEditorValue() {
		return field.getValue();
	}

	@Override
	public boolean stopCellEditing() {
		try {
			if (field.getText().trim().isEmpty()) {
				field.setValue(null);
			} else {
				field.commitEdit();
			}
		} catch (ParseException e) {
			return false;
		}
		return super.stopCellEditing();
	}
}

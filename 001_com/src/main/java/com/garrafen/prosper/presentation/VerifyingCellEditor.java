/*
 * Table and tree cell editor around a text field or a formatted text field that will not stop
 * editing while the field's input verifier rejects its content. Each constructor picks a value
 * delegate: the formatted field reads and writes its value object, and the plain field its text.
 * Both editor-component methods load the cell value through that delegate and return the same
 * field, and getCellEditorValue reads it back through the delegate.
 */
package com.garrafen.prosper.presentation;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

public class VerifyingCellEditor extends DefaultCellEditor {

	private JComponent component;
	private ValueDelegate delegate;

	public VerifyingCellEditor(final JFormattedTextField textField) {
		super(textField);
		this.component = textField;
		delegate = new ValueDelegate() {
			@Override
			void setValue(Object value) {
				textField.setValue(value);
			}

			@Override
			Object getValue() {
				return textField.getValue();
			}
		};
	}

	public VerifyingCellEditor(final JTextField textField) {
		super(textField);
		this.component = textField;
		delegate = new ValueDelegate() {
			@Override
			void setValue(Object value) {
				// The cell value must be a String or null here, or the cast throws.
				textField.setText((String) value);
			}

			@Override
			Object getValue() {
				return textField.getText();
			}
		};
	}

	@Override
	public Object getCellEditorValue() {
		return delegate.getValue();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		delegate.setValue(value);
		return component;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		delegate.setValue(value);
		return component;
	}

	@Override
	public boolean stopCellEditing() {
		// With no verifier, the base editor alone decides; otherwise shouldYieldFocus must pass
		// first, and the base stop is attempted only after it does.
		return (component.getInputVerifier() == null || component
				.getInputVerifier().shouldYieldFocus(component))
				&& super.stopCellEditing();
	}

	/**
	 * Hides whether the field is read and written as a value object or as text.
	 */
	private static abstract class ValueDelegate {
		abstract void setValue(Object value);
		abstract Object getValue();
	}
}

// Working replacement of the swingpack library's AutoSelect, which no package registry serves;
// written from the program's calls.
package com.garrafen.swingpack.support;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a field when it gains focus, so typing replaces it.
 */
public class AutoSelect extends FocusAdapter {

	public void install(JTextComponent field) {
		field.addFocusListener(this);
	}

	/**
	 * Installs on the spinner's text field; a spinner with a custom editor is left alone.
	 */
	public void install(JSpinner spinner) {
		final JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			install(((JSpinner.DefaultEditor) editor).getTextField());
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		final JTextComponent field = (JTextComponent) e.getComponent();
		// Later, because a formatted field resets its text and caret on focus.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				field.selectAll();
			}
		});
	}
}

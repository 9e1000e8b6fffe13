/*
 * Focus listener that selects all text of a text component each time it gains focus; install
 * creates one, attaches it and returns it.
 */
package com.garrafen.prosper.presentation;

import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

public class SelectAllOnFocus extends FocusAdapter {
	private final JTextComponent numberField;

	public SelectAllOnFocus(JTextComponent numberField) {
		this.numberField = numberField;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Deferring the call runs selectAll after the focus event is fully handled, so later
		// handling of the same event does not override the selection.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				numberField.selectAll();
			}
		});
	}

	public static SelectAllOnFocus install(JTextComponent textComponent) {
		final SelectAllOnFocus selectAllOnFocus = new SelectAllOnFocus(textComponent);
		textComponent.addFocusListener(selectAllOnFocus);
		return selectAllOnFocus;
	}
}

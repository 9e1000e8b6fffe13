/*
 * Shows or hides a component depending on whether a source component has focus. With
 * visibleOnFocus true the component is shown while the source has focus and hidden otherwise; with
 * false the reverse. The constructor sets the starting visibility from the source's current focus,
 * and add also registers the listener on the source.
 */
package com.garrafen.prosper.presentation;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

public class VisibleDependantListener implements FocusListener {
	private JComponent component;
	private boolean visibleOnFocus;

	public VisibleDependantListener(JComponent component, Component source, boolean visibleOnFocus) {
		this.component = component;
		this.visibleOnFocus = visibleOnFocus;
		// The starting state is set here because no focus event arrives until the source's focus
		// next changes.
		if (visibleOnFocus) {
			this.component.setVisible(source.hasFocus());
		} else {
			this.component.setVisible(!source.hasFocus());
		}

	}

	@Override
	public void focusGained(FocusEvent e) {
		this.component.setVisible(visibleOnFocus);
	}

	@Override
	public void focusLost(FocusEvent e) {
		this.component.setVisible(!visibleOnFocus);
	}

	public static VisibleDependantListener add(JComponent component, Component source, boolean visibleOnFocus) {
		final VisibleDependantListener listener = new VisibleDependantListener(component, source, visibleOnFocus);
		source.addFocusListener(listener);
		return listener;
	}
}

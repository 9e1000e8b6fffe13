package com.garrafen.prosper.presentation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class FocusAction extends AbstractAction{
	private Component component;

	/**
	 * One shared key for every binding, so a second bind on the same component replaces the
	 * earlier action in its ActionMap.
	 */
	private final static Object ACTION_COMMAND_VALUE="FocusOnKeyEvent";
	
	public FocusAction(final Component component){
		this.component=component;
		putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_VALUE);
	}
	
	@Override
	public void actionPerformed(final ActionEvent e){
		// The request stays within the current window, and its boolean result is ignored.
		component.requestFocusInWindow();
	}
	
	/**
	 * Worker method to bind this FocusAction to a specific key stroke (<code>F12</code>) in a JComponent
	 * @param component The actual component which to bind
	 * @param focusTarget Component to receive focus
	 * @return An instance of the bound FocusAction
	 */
	public static FocusAction bind(final JComponent component, final JComponent focusTarget){
		return bind(component, focusTarget, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
	}
	
	/**
	 * Worker method to bind this FocusAction to a specific key stroke in a JComponent
	 * @param component The actual component which to bind
	 * @param focusTarget Component to receive focus
	 * @param keyStroke KeyStroke which to bind this focus action
	 * @return An instance of the bound FocusAction
	 */
	public static FocusAction bind(final JComponent component, final JComponent focusTarget, final KeyStroke keyStroke){
		final FocusAction action=new FocusAction(focusTarget);
		component.getActionMap().put(ACTION_COMMAND_VALUE, action);
		// WHEN_IN_FOCUSED_WINDOW fires the key whenever the component's window is focused, not
		// only when the component itself is.
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, ACTION_COMMAND_VALUE);
		return action;
	}
}

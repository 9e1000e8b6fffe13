/*
 * Action that opens a new PreferencesFrame each time it fires, so repeated use opens separate
 * frames. Cloning turns any CloneNotSupportedException into an unchecked ProsperInternalException.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.PreferencesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class PreferencesAction extends AbstractAction {

	private static final long serialVersionUID = 826981343320656145L;

	public PreferencesAction() {
		putValue(MNEMONIC_KEY, Integer.valueOf('P'));
		putValue(NAME, "Pengaturan");
		putValue(SHORT_DESCRIPTION, "Mengubah pengaturan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		PreferencesFrame frame = new PreferencesFrame();
		frame.setVisible(true);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}
}

package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu entry that creates a ui.action.ViewPayableHistoryAction with no arguments and runs it with
 * a null event.
 */
public final class ViewPayableHistoryAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.ViewPayableHistoryAction().actionPerformed(null);
	}
}

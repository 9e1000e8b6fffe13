package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu entry that creates a ui.action.ViewPaidReceivableAction with a null argument and runs it
 * with a null event.
 */
public final class ViewPaidReceivableAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.ViewPaidReceivableAction(null).actionPerformed(null);
	}
}

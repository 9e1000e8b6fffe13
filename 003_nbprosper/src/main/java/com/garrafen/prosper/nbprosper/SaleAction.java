/*
 * Menu entry that creates a ui.action.SaleAction with fixed flags and forwards the received event
 * to it.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaleAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.SaleAction(true, false, true, true).actionPerformed(e);
	}
}

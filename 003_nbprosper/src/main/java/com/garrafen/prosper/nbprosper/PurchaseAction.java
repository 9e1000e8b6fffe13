/*
 * Menu entry that creates a ui.action.PurchaseAction with fixed flags and forwards the received
 * event to it.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PurchaseAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		
		new com.garrafen.prosper.ui.action.PurchaseAction(true, false, true, true).actionPerformed(e);
	}
}

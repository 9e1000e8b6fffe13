/*
 * Menu entry that creates a ui.action.SaleOrderAction with fixed flags and calls it with null
 * rather than the received event.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaleOrderAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.SaleOrderAction(true, false, true, true).actionPerformed(null);
	}
}

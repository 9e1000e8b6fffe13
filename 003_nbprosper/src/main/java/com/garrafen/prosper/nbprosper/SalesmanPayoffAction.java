/*
 * Menu entry that creates a ui.action.SalesmanPayoffAction with fixed flags and calls it with a
 * null event.
 */
package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SalesmanPayoffAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.SalesmanPayoffAction(true, false, true, true).actionPerformed(null);
	}
}

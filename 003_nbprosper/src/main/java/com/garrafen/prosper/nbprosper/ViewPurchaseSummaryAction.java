package com.garrafen.prosper.nbprosper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu entry that creates a ui.action.ViewPurchaseSummaryAction with no arguments and runs it with
 * a null event.
 */
public final class ViewPurchaseSummaryAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		new com.garrafen.prosper.ui.action.ViewPurchaseSummaryAction().actionPerformed(null);
	}
}

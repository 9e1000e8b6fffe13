/*
 * Opens the sales commission window: each invocation creates a new CommissionFrame, hands it the
 * facade from this action, and makes it visible.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.CommissionFrame;

import java.awt.event.ActionEvent;

public final class CommissionAction extends AbstractFacadeAction {
	private static final long serialVersionUID = 89543876766L;

	public CommissionAction() {
		putValue(NAME, "Komisi Penjualan");
		putValue(SHORT_DESCRIPTION, "Mengubah komisi penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		CommissionFrame frame = new CommissionFrame();
		frame.setFacade(getFacade());
		frame.setVisible(true);
	}
	
	/**
	 * super.clone declares the checked CloneNotSupportedException, so it is rethrown wrapped in
	 * ProsperInternalException, which this method can throw without a throws clause.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}
}

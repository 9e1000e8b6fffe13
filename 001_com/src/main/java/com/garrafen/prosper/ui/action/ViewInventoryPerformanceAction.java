/*
 * Opens a fresh performance window on every invocation and hands it the facade held by the base
 * action; no window is kept or reused between calls.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.report.InventoryPerformanceFrame;

import java.awt.event.ActionEvent;

public final class ViewInventoryPerformanceAction extends
		AbstractFacadeAction {

	private static final long serialVersionUID = -847237566567877L;

	public ViewInventoryPerformanceAction() {
		super();

		putValue(NAME, "Laporan Keuntungan Sediaan");
		putValue(SHORT_DESCRIPTION, "Melihat laporan keuntungan sediaan");
		putValue(ACTION_COMMAND_KEY, this.getClass().getName());

	}

	public void actionPerformed(ActionEvent e) {
		InventoryPerformanceFrame frame = new InventoryPerformanceFrame();
		// The facade is set before setVisible so the frame is never on screen without it.
		frame.setFacade(getFacade());
		frame.setVisible(true);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}

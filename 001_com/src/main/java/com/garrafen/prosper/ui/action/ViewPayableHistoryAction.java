/*
 * Opens a payable history window built by a PayableUiBuilder; each invocation creates and wires a
 * new builder and a new frame.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.report.PayableUiBuilder;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public final class ViewPayableHistoryAction extends AbstractFacadeAction {
	
	public ViewPayableHistoryAction() {
		super();

		putValue(NAME, "Kartu Hutang");
		putValue(SHORT_DESCRIPTION, "Melihat laporan kartu hutang");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PayableUiBuilder builder = new PayableUiBuilder();
		// Injection runs before toFrame so the frame comes from a builder whose properties are
		// already set.
		SpringSingleton.autowireBeanProperties(builder);
		JFrame frame = builder.toFrame();
		frame.setVisible(true);
	}

}

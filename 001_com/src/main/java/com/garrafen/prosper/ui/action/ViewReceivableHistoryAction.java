/*
 * Opens the buyer receivable history window: each call builds a new ReceivableUiBuilder, lets
 * SpringSingleton autowire its properties, and shows the frame it produces.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.report.ReceivableUiBuilder;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Action to view buyer's receivable history.
 */
public final class ViewReceivableHistoryAction extends AbstractFacadeAction {
	/**
	 * Constructs the action instance.
	 */
	public ViewReceivableHistoryAction() {
		putValue(NAME, "Kartu Piutang");
		putValue(SHORT_DESCRIPTION, "Melihat laporan kartu piutang");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ReceivableUiBuilder builder = new ReceivableUiBuilder();
		// Autowiring runs before toFrame so the builder's injected properties are set when the
		// frame is built.
		SpringSingleton.autowireBeanProperties(builder);
		
		JFrame frame = builder.toFrame();
		frame.setVisible(true);
	}
}

/*
 * Action that builds the opname wizard from the facade and shows it in its own frame, centred on
 * the parent. When a parent exists, it shows a wait cursor while the wizard is built and gets its
 * default cursor back once the new frame is visible.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.wizard.opname.OpnameWizardBuilder;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardFrameCloser;

public final class OpnameWizardAction extends AbstractFacadeAction {

	/**
	 * Parent frame. We need this because we want to
	 * display hour glass when the action is fired.
	 */
	private Frame parent;

	public OpnameWizardAction(Frame parent) {
		this.parent = parent;
		putValue(MNEMONIC_KEY, Integer.valueOf('O'));
		putValue(NAME, "Opname");
		putValue(SHORT_DESCRIPTION, "Membuat transaksi opname");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		OpnameWizardBuilder builder = new OpnameWizardBuilder(getFacade());
		final Wizard wizard = builder.buildWizard();
		final JFrame window = new JFrame("Stock Opname");
		window.getContentPane().add(wizard);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Routes the title-bar close through the wizard's cancel handling instead of only
				// the frame's default close behaviour.
				wizard.cancel();
			}
		});
		WizardFrameCloser.bind(wizard, window);
		window.pack();
		window.setLocationRelativeTo(parent);
		window.setVisible(true);
		window.toFront();
		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}
}

/*
 * Opens the sale-order processing wizard in its own window each time the action fires. The builder
 * makes a Wizard from the facade, and the Wizard is placed in a new JFrame. Closing the frame
 * cancels the wizard, and WizardFrameCloser ties the end of the wizard back to that frame. The
 * parent shows a wait cursor only while the window is built and shown, not while the wizard runs.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.wizard.saleorder.SaleOrderProcWizardBuilder;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardFrameCloser;

public final class ProcessSaleOrderWizardAction extends AbstractFacadeAction {

	/**
	 * May be null. In that case the cursor steps are skipped and setLocationRelativeTo centres the
	 * window on the screen.
	 */
	private Frame parent;

	public ProcessSaleOrderWizardAction(Frame parent) {
		this.parent = parent;
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
		putValue(NAME, "Proses Penjualan Sales");
		putValue(SHORT_DESCRIPTION, "Memroses penjualan sales");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		
		SaleOrderProcWizardBuilder builder = new SaleOrderProcWizardBuilder(getFacade());
		final Wizard wizard = builder.buildWizard();
		JFrame window = new JFrame("Pemrosesan Penjualan lewat Salesman");
		window.getContentPane().add(wizard);
		
		window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                wizard.cancel();
            }
        });
		WizardFrameCloser.bind(wizard, window);

		// size and display it
		window.pack();
		window.setLocationRelativeTo(parent);
		window.setVisible(true);
		window.toFront();
		
		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}
}

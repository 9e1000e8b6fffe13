/*
 * Menu action that builds the price-update wizard from the facade and shows it in its own frame. A
 * wait cursor stays on the parent while the wizard is built.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.wizard.uprice.UpdatePriceWizardBuilder;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardFrameCloser;

public final class UpdatePriceWizardAction extends AbstractFacadeAction {
	private Frame parent;
	
    public UpdatePriceWizardAction(Frame parent) {
		this.parent = parent;
        putValue(MNEMONIC_KEY, KeyEvent.VK_O);
        putValue(NAME, "Mutakhirkan harga");
        putValue(SHORT_DESCRIPTION, "Memutakhirkan harga sediaan berdasarkan pembelian terakhir");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
    }
    
	@Override
	public void actionPerformed(ActionEvent e) {
		// The parent may be null: every cursor change is guarded, and setLocationRelativeTo(null)
		// then centres the window on screen.
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		UpdatePriceWizardBuilder builder = new UpdatePriceWizardBuilder(getFacade());
		final Wizard wizard = builder.buildWizard();
		JFrame window = new JFrame("Pemutakhiran Harga Sediaan");
		window.getContentPane().add(wizard);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window from its title bar cancels the wizard.
				wizard.cancel();
			}
		});
		WizardFrameCloser.bind(wizard, window);
		window.pack();
		window.setLocationRelativeTo(parent);
		window.setVisible(true);
		window.toFront();
		// setVisible on a JFrame does not block, so the cursor is restored as soon as the window
		// is shown.
		if (parent != null) {
			parent.setCursor(Cursor.getDefaultCursor());
		}
	}

}

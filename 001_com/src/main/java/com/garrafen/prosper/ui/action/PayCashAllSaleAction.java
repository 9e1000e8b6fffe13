/*
 * Action that shows a date form in a dialog and, on OK, calls the facade's
 * payCashAllSalesWithEnding with the chosen date and then closes. A ValidationException is
 * reported in an error dialog and logged, which leaves the form open for another try. Cancel and
 * the window's close button dispose the dialog.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.PayCashAllFormBuilder;
import com.garrafen.prosper.util.ValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class PayCashAllSaleAction extends AbstractFacadeAction {
	private static final Logger log = Logger.getLogger(PayCashAllSaleAction.class.getName());
	private JFrame parent;

	public PayCashAllSaleAction(JFrame parent) {
		this.parent = parent;
		putValue(NAME, "Pembayaran tunai penjualan masal");
		putValue(SHORT_DESCRIPTION, "Membuat transaksi pembayaran banyak penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	/**
	 * Delegates with a null parent, so the dialog is owned by Swing's shared hidden frame.
	 */
	public PayCashAllSaleAction() {
		this(null);
	}

	public void actionPerformed(ActionEvent e) {
		final PayCashAllFormBuilder builder = new PayCashAllFormBuilder();
		JPanel content = builder.toPanel();
		final JDialog dialog = new JDialog(parent, "Pembayaran Penjualan Masal");
		dialog.setContentPane(content);
		dialog.pack();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The dialog is non-modal, so this call does not block and the OK and Cancel handlers are
		// added after it shows.
		dialog.setVisible(true);
		builder.addOkHandler(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					getFacade().payCashAllSalesWithEnding(builder.getDate());
					dialog.dispose();
				} catch (ValidationException e1) {
					JOptionPane.showMessageDialog(dialog, e1.getMessage(), "Validasi Data", JOptionPane.ERROR_MESSAGE);
					log.log(Level.INFO, "Cannot pay all sales due to validation error.", e1);
				}
			}
		});
		builder.addCancelHandler(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
	}
}

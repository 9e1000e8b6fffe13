/*
 * Opens the salesman payoff entry frame and, when showBrowser is set, a browser of payoffs that
 * shares the same SalesmanPayoffModel. The frame gets the allowUpdate flag and a validator for
 * SalesmanPayoff. The browser gets allowDelete and is placed relative to the frame. All four flags
 * are fixed when the action is constructed.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.SalesmanPayoffFrame;
import com.garrafen.prosper.ui.momentum.SalesmanPayoffModel;

import java.awt.event.ActionEvent;

public final class SalesmanPayoffAction extends AbstractFacadeAction {

	private static final long serialVersionUID = 7584913564292212296L;
	private boolean showBrowser;
	private boolean limited;
	private boolean allowDelete;
	private boolean allowUpdate;

	public SalesmanPayoffAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
		this.limited = limited;
		this.showBrowser = showBrowser;
		this.allowDelete = allowDelete;
		this.allowUpdate = allowUpdate;
		putValue(NAME, "Gaji Salesman");
		putValue(SHORT_DESCRIPTION, "Membuat transaksi gaji salesman");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		SalesmanPayoffFrame frame = new SalesmanPayoffFrame();
		frame.setAllowUpdate(allowUpdate);
		// The validator is looked up from the service locator each time the action fires, keyed by
		// the SalesmanPayoff class.
		frame.setValidator(getServiceLocator().locateValidator(SalesmanPayoff.class));
		
		SalesmanPayoffModel model = new SalesmanPayoffModel(getFacade(), limited);
		frame.setModel(model);

		// The browser is shown before the entry frame is made visible, so the entry frame appears
		// last.
		if (showBrowser) {
			MomentumBrowserFrame browserFrame = new MomentumBrowserFrame<SalesmanPayoff>("Daftar Pembayaran Gaji Salesman");
			browserFrame.setAllowDelete(allowDelete);
			browserFrame.setModel(model);
			browserFrame.setVisible(true);
			browserFrame.setLocationRelativeTo(frame);
		}
		
		frame.setVisible(true);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}

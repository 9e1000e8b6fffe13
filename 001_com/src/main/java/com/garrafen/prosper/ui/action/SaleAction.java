/*
 * Menu action that opens the sale screens. Each firing builds a new SaleUiBuilder from the four
 * stored flags and then asks the resulting Building to show the entry form first and the browser
 * second.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.builder.Building;
import com.garrafen.prosper.ui.builder.SaleUiBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public final class SaleAction extends AbstractFacadeAction {

	private static final long serialVersionUID = 7597011873086647884L;
	private boolean limited;
	private boolean showBrowser;
	private boolean allowDelete;
	private boolean allowUpdate;

	/**
	 * The flags are only stored here and are read each time the action fires, so every window
	 * opened later gets the same settings.
	 */
	public SaleAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
		putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		putValue(NAME, "Penjualan");
		putValue(SHORT_DESCRIPTION, "Membuat transaksi penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.showBrowser = showBrowser;
		this.limited = limited;
		this.allowDelete = allowDelete;
		this.allowUpdate = allowUpdate;
	}

	public void actionPerformed(ActionEvent e) {
		SaleUiBuilder builder = new SaleUiBuilder(showBrowser, limited, allowDelete, allowUpdate);
		Building b = builder.build();
		b.requestShowForm();
		b.requestShowBrowser();
	}

	/**
	 * Shallow copy through the inherited clone. All the flags are primitives, so the copy holds
	 * its own settings.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("should have been supported", e);
		}
	}

}

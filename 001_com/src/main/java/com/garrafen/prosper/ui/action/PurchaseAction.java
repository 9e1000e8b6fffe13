/*
 * Menu action that opens the purchase screens. Each firing builds a new PurchaseUiBuilder from the
 * four stored flags and then asks the resulting Building to show the entry form first and the
 * browser second.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.builder.Building;
import com.garrafen.prosper.ui.builder.PurchaseUiBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public final class PurchaseAction extends AbstractFacadeAction {

	private boolean showBrowser;
	private static final long serialVersionUID = 8973289443741734805L;
	private boolean limited;
	private boolean allowDelete;
	private boolean allowUpdate;

	/**
	 * The flags are only stored here and are read each time the action fires, so every window
	 * opened later gets the same settings.
	 */
	public PurchaseAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
		putValue(MNEMONIC_KEY, KeyEvent.VK_M);
		putValue(NAME, "Pembelian");
		putValue(SHORT_DESCRIPTION, "Membuat transaksi pembelian");
		putValue(ACTION_COMMAND_KEY, getClass().getName());

		this.limited = limited;
		this.showBrowser = showBrowser;
		this.allowUpdate = allowUpdate;
		this.allowDelete = allowDelete;
	}

	public void actionPerformed(ActionEvent e) {
		PurchaseUiBuilder builder = new PurchaseUiBuilder(showBrowser, limited,
				allowDelete, allowUpdate);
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

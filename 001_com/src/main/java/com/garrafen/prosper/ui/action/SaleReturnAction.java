/*
 * Menu action that opens the sale-return screens. Each firing builds a new SaleReturnUiBuilder
 * from the four stored flags and then asks the resulting Building to show the entry form first and
 * the browser second.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.builder.Building;
import com.garrafen.prosper.ui.builder.SaleReturnUiBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public final class SaleReturnAction extends AbstractFacadeAction  {

	private boolean showBrowser;
	private boolean limited;
	private static final long serialVersionUID = 5937910163321086394L;
	private boolean allowDelete;
	private boolean allowUpdate;

	/**
	 * The flags are only stored here and are read each time the action fires, so every window
	 * opened later gets the same settings.
	 */
	public SaleReturnAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
		putValue(MNEMONIC_KEY, KeyEvent.VK_E);
		putValue(NAME, "Retur Penjualan");
		putValue(SHORT_DESCRIPTION, "Membuat transaksi retur penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.showBrowser = showBrowser;
		this.limited = limited;
		this.allowDelete = allowDelete;
		this.allowUpdate = allowUpdate;
	}

	public void actionPerformed(ActionEvent e) {
		SaleReturnUiBuilder builder = new SaleReturnUiBuilder(showBrowser, limited,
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

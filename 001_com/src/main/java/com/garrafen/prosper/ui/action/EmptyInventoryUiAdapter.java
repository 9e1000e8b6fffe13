package com.garrafen.prosper.ui.action;

/**
 * Just a default adapter that does nothing.
 */
public class EmptyInventoryUiAdapter implements InventoryUiAdapter {

	/**
	 * Ignores both true and false, so it can be passed wherever an InventoryUiAdapter is required.
	 */
	public void setVisible(boolean visible) {
	}

}

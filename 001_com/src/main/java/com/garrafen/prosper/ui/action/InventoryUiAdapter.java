/*
 * Callback that close handling uses to show the inventory window again.
 */
package com.garrafen.prosper.ui.action;

public interface InventoryUiAdapter {
	void setVisible(boolean visible);
}

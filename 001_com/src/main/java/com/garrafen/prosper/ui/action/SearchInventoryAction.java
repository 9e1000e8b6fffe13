/*
 * Menu action that opens an inventory search dialog built from the shared facade and owned by the
 * frame passed at construction.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ui.search.InventorySearchDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class SearchInventoryAction extends AbstractFacadeAction {

	private Frame parent;

	public SearchInventoryAction(Frame parent) {
		this.parent = parent;
		putValue(NAME, "Sediaan");
		putValue(SHORT_DESCRIPTION, "Cari Sediaan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		// A fresh dialog is built on each invocation, so no search state carries over between
		// uses.
		InventorySearchDialog dialog = new InventorySearchDialog(getFacade(), parent);
		dialog.setVisible(true);
	}

}

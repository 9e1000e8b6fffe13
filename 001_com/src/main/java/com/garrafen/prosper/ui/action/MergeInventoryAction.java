/*
 * Action that loads every inventory through the located session facade and opens an
 * InventoryMergeDialog over the parent frame. It passes the dialog those inventories and the
 * inventory service before setVisible, so the dialog has its data when it appears.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.ui.InventoryMergeDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

public class MergeInventoryAction extends AbstractServiceAction {
	private static final long serialVersionUID = 7898130419409108545L;
	private Frame parent;

	public MergeInventoryAction(Frame parent) {
		this.parent = parent;
		putValue(NAME, "Penggabungan Sediaan");
		putValue(SHORT_DESCRIPTION, "Menggabungkan beberapa sediaan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		SessionFacade sessionFacade = getServiceLocator().locateSessionFacade();
		List<Inventory> inventories = sessionFacade.getAllInventories();
		InventoryMergeDialog dialog = new InventoryMergeDialog(parent, true);
		dialog.setInventories(inventories);
		dialog.setInventoryService(getServiceLocator().locateInventoryService());
		dialog.setVisible(true);
	}
}

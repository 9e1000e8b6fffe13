/*
 * Opens an InventoryHistoryFrame wired with the facade, the EditorManager given to the
 * constructor, and the facade's active inventories.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.editor.EditorManager;
import com.garrafen.prosper.ui.report.InventoryHistoryFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Report action listener
 */
public final class ViewInventoryHistoryAction extends AbstractFacadeAction {

	private static final long serialVersionUID = -9578432754667L;

	private EditorManager editorManager;

	public ViewInventoryHistoryAction(EditorManager manager) {
		this.editorManager = manager;

		putValue(Action.NAME, "Sejarah Sediaan");
		putValue(Action.SHORT_DESCRIPTION, "Melihat laporan sejarah sediaan");
		putValue(Action.ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		// The facade, editor manager and inventory list are all set before setVisible, so the
		// frame has its data when it first shows.
		InventoryHistoryFrame frame = new InventoryHistoryFrame(true);
		frame.setFacade(getFacade());
		frame.setEditorManager(editorManager);
		frame.setInventories(getFacade().getActiveInventories());
		frame.setVisible(true);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}

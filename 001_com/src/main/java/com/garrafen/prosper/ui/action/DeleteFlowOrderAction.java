/*
 * Swing action named Hapus and bound to Ctrl+Delete that removes the rows currently selected in a
 * table from its FlowOrderTableModel.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.FlowOrderTableModel;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public final class DeleteFlowOrderAction extends AbstractAction {
	private FlowOrderTableModel model;
	private JTable table;
	private static final long serialVersionUID = 2516244964848640803L;

	public DeleteFlowOrderAction(FlowOrderTableModel model, JTable table) {
		this.model = model;
		this.table = table;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, Event.CTRL_MASK));
		putValue(NAME, "Hapus");
	}
	
	public void actionPerformed(ActionEvent e) {
		// The indices from getSelectedRows go to the model unconverted; with no selection the
		// model receives an empty array.
		model.remove(table.getSelectedRows());
	}
	
	/**
	 * super.clone's checked exception is rethrown wrapped in ProsperInternalException.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}
}

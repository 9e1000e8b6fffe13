/*
 * Action labelled Hapus, with a delete icon, that removes one selected row from a MomentumModel
 * after the user confirms. It maps the table's selected view row to a model row, checks that index
 * against the model's momentum list, then asks in a yes/no dialog before calling remove.
 */
package com.garrafen.prosper.ui.action;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.momentum.MomentumModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public final class DeleteMomentumAction extends AbstractAction {
	private JTable table;
	private MomentumModel model;
	private static final long serialVersionUID = -8384232328672089913L;

	public DeleteMomentumAction(JTable table, MomentumModel model) {
		super("Hapus", new ImageIcon(DeleteMomentumAction.class.
				getResource("/eclipse/image/etool16/delete_edit.gif")));
		this.table = table;
		this.model = model;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Checked only when assertions are enabled. Otherwise, with several rows selected,
		// getSelectedRow yields the lowest selected index and only that row is considered.
		assert table.getSelectedRows().length <= 1 :
			"This action only supports single selection";
		int selectedRow = TableModelWrapperUtils.getActualRowAt(
				table.getModel(), table.getSelectedRow());
		// A mapped index that is negative or not below the momentum count makes the action do
		// nothing, without a dialog.
		if (selectedRow >= 0 && selectedRow < model.getMomentums().size()) {
			int answer = JOptionPane.showConfirmDialog(table.getParent(), 
					"Baris yang terpilih akan dihapus.\n"
					+ "Baris yang sudah dihapus tidak dapat dikembalikan lagi.\n"
					+ "Apakah Anda yakin?",
					"Konfirmasi Penghapusan", 
					JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				model.remove(selectedRow);
			}
		}
	}
	
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}
}

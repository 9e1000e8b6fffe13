/*
 * Ctrl+Delete action named Hapus that deletes the selected rows of a table backed either by a
 * ListTableModel or by a Glazed Lists EventList. Each constructor fixes an ActionPerformer
 * strategy, and actionPerformed only delegates to it. Both strategies read the outer table and
 * confirm fields when they run. The EventList strategy also appends each removed element to a
 * deleted list supplied by the caller.
 */
package com.garrafen.prosper.ui.action;

import ca.odell.glazedlists.EventList;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.swingpack.ListTableModel;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public final class DeleteRowAction extends AbstractAction {
	private ActionPerformer performer;
	private JTable table;
	private boolean confirm;
	private static final long serialVersionUID = 8413342723213402240L;

	private interface ActionPerformer {
		void perform();
	}

	public DeleteRowAction(ListTableModel model, JTable table) {
		// Confirmation is on unless the three-argument constructor is used.
		this(model, table, true);
	}
	
	public DeleteRowAction(ListTableModel model, JTable table, boolean confirm) {
		this.table = table;
		this.confirm = confirm;
		performer = new ListTableActionPerformer(model);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, Event.CTRL_MASK));
		putValue(NAME, "Hapus");
	}

	public <E> DeleteRowAction(EventList<E> list, List<E> deleted, JTable table, boolean confirm) {
		this.confirm = confirm;
		this.table = table;
		this.performer = new EventTableActionPerformer<E>(list, deleted);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, Event.CTRL_MASK));
		putValue(NAME, "Hapus");
	}

	public void actionPerformed(ActionEvent e) {
		performer.perform();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}
	}
	
	private class ListTableActionPerformer implements ActionPerformer {
		private ListTableModel model;
		
		ListTableActionPerformer(ListTableModel model) {
			this.model = model;
		}
		
		public void perform() {
			if (confirm) {
				// With confirm set, the whole deletion, including any prompt, is left to
				// JTableUtils.deleteSelectedRows.
				JTableUtils.deleteSelectedRows(table, model);
			}
			else {
				// Selected view rows are mapped to underlying model rows before removal, so rows
				// shown sorted or wrapped still delete the right entries.
				model.remove(TableModelWrapperUtils.getActualRowsAt(
						table.getModel(), table.getSelectedRows(), false));
			}
		}
	}
	
	private class EventTableActionPerformer<E> implements ActionPerformer {
		private EventList<E> list;
		private List<E> deleted;
		
		EventTableActionPerformer(EventList<E> list, List<E> deleted) {
			this.list = list;
			this.deleted = deleted;
		}
		
		public void perform() {
			if (confirm) {
				int[] selectedRows = TableModelWrapperUtils.getActualRowsAt(
						table.getModel(), 
						table.getSelectedRows(),
						false
				);
				// Sorting ascending lets the loop below remove from the highest index down. For
				// example, model rows {5, 2} become [2, 5], and removing 5 first keeps 2 valid,
				// whereas removing 2 first would shift the old row 5 to index 4.
				Arrays.sort(selectedRows);
				// An empty selection returns here, before any dialog is shown.
				if (selectedRows.length <= 0)
					return;
				int answer = JOptionPane.showConfirmDialog(table.getParent(), 
						"Baris yang terpilih akan dihapus.\n"
						+ "Baris yang sudah dihapus tidak dapat dikembalikan lagi.\n"
						+ "Apakah Anda yakin?",
						"Konfirmasi Penghapusan", 
						JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION) {
					for (int i = selectedRows.length - 1; i >= 0; i--) {
						// Each removed element is appended to deleted, so that list receives them
						// in descending index order.
						deleted.add(list.remove(selectedRows[i]));
					}
				}
			}
			else {
				// delete without asking
				int[] selectedRows = TableModelWrapperUtils.getActualRowsAt(
						table.getModel(), table.getSelectedRows(), false);
				Arrays.sort(selectedRows);
				// Same descending-order removal as the confirmed path; an empty selection leaves
				// both lists unchanged.
				for (int i = selectedRows.length - 1; i >= 0; i--) {
					deleted.add(list.remove(selectedRows[i]));
				}
			}
		}
	}
}

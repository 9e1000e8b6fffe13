/*
 * Saves or discards an inventory frame's edits when it closes. If the frame reports OK, modified
 * inventories and thumbnails are saved through the facade, then deleted inventories are removed. A
 * validation error on save keeps the frame open, shows the error and highlights the affected rows.
 * A failed delete is only reported, so the close still succeeds. On success the frame's settings
 * are stored and a background send/receive runs; otherwise the frame is reactivated and shown
 * again.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.replicate.BackgroundReplicateUtil;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.InventoryFrame;
import com.garrafen.prosper.util.PersistentUtil;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.springframework.dao.DataIntegrityViolationException;

public class InventoryUiCloseSupport {
	private static final Logger log = Logger.getLogger(InventoryUiCloseSupport.class.getName());

	private final InventoryFrame frame;
	private final SessionFacade facade;
	private final InventoryUiAdapter uiAdapter;

	public InventoryUiCloseSupport(InventoryFrame frame, SessionFacade facade, InventoryUiAdapter adapter) {
		this.frame = frame;
		this.facade = facade;
		this.uiAdapter = adapter;
	}

	public boolean closing() {
		boolean success = false;
		try {
			if (frame.isOk()) {
				// remembered so their ids can be reset if saving fails
				List<Inventory> newInventories = new ArrayList<Inventory>();

				List<Inventory> modified = frame.getModified();
				// Iterator.remove lets auto-saved entries be dropped from the modified list during
				// the loop without a ConcurrentModificationException; new entries are recorded
				// before that check, so they are tracked whether or not they are dropped.
				for (Iterator<Inventory> iterator = modified.iterator(); iterator.hasNext();) {
					Inventory inventory = iterator.next();
					if (inventory.getId() == null) {
						newInventories.add(inventory);
					}

					// inventories already saved automatically are not saved again
					if (frame.getAutomaticSaved().contains(inventory)) {
						iterator.remove();
					}
				}

				try {
					List<Thumbnail> modifiedThumbnails = frame.getModifiedThumbnails();
					facade.initializeAll(modified);
					facade.initializeAll(modifiedThumbnails);
					facade.saveInventories(modified, modifiedThumbnails);
				} catch (ValidationException e1) {

					// new inventories must stay unsaved after a failed save
					for (Inventory inventory : newInventories) {
						inventory.setId(null);
					}

					frame.cleanOk();
					uiAdapter.setVisible(true);
					frame.setErrorMessage(e1.getMessage());
					frame.highlightRows(ValidationUtil.findAffectedRows(frame.getDisplayedInventories(), e1));
					log.log(Level.INFO, "Cannot save inventories due to validation error", e1);
					// The finally block also runs on this return with success still false, so
					// cleanOk and setVisible(true) are called a second time.
					return false;
				}

				// Works on a copy, so the list handed to removeTransients and the delete is not
				// the frame's own deleted list.
				List<Inventory> deleted = new ArrayList<Inventory>(frame.getDeleted());
				PersistentUtil.removeTransients(deleted);
				facade.initializeAll(deleted);
				try {
					facade.deleteAllWithReplication(deleted);
				} catch (DataIntegrityViolationException | ValidationException e1) {
					log.log(Level.INFO, "Cannot delete", e1);
					JOptionPane.showMessageDialog(frame, "Tidak dapat menghapus karena data sudah digunakan. Penghapusan dibatalkan namun penyimpanan tidak.");
				}
			}
			// Reached both after saving and when the frame was not OK, so a normal close
			// unregisters the frame either way.
			WalkerManager.getInstance().unregister(Inventory.class, frame);
			success = true;
		} finally {
			if (success) {
				frame.saveSetting();
				BackgroundReplicateUtil.doSendReceiveSilently();
			} else { /* UI must still be visible, return to active state. */
				frame.cleanOk();
				uiAdapter.setVisible(true);
			}
		}
		return success;
	}

}

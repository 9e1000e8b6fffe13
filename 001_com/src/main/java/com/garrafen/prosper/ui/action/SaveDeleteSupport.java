/*
 * Saves and deletes persistent objects through the session facade and reports problems to the user
 * in dialogs over the given parent. saveDelete saves first and deletes second. A validation error
 * during the save stops everything and returns false, while a failed delete only shows a message.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.util.PersistentUtil;
import com.garrafen.prosper.util.ValidationException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.springframework.dao.DataIntegrityViolationException;

public class SaveDeleteSupport<T extends Persistent> {
	private static final Logger log = Logger.getLogger(SaveDeleteSupport.class.getName());

	private SessionFacade sessionFacade;
	private Component parent;

	public SaveDeleteSupport(SessionFacade sessionFacade, Component parent) {
		this.sessionFacade = sessionFacade;
		this.parent = parent;
	}
	
	/**
	 * Saves the items in toSave and deletes the ones in toDelete.
	 * Returns <code>false</code> if the save is unsuccessful, <code>true</code> otherwise.
	 */
	public boolean saveDelete(Collection<T> toSave, Collection<T> toDelete) {
		Collection<T> newPersistents = new ArrayList<T>();
		boolean success;
		// Items with a null id are noted before saving so their ids can be reset if the save is
		// rejected. For example, with two new items and one stored item, only the two new items
		// have their ids set back to null.
		if (toSave != null && !toSave.isEmpty()) {
			for (T persistent : toSave) {
				// Remember newly persistent items
				if (persistent.getId() == null) {
					newPersistents.add(persistent);
				}
			}
			// Save to database
			try {
				sessionFacade.saveAllWithReplication(toSave);
			} catch (ValidationException e) {
				// Clean IDs
				for (T persistent : newPersistents) {
					persistent.setId(null);
				}
				log.log(Level.INFO, "Cannot save persistent due to user data validation error.", e);
				JOptionPane.showMessageDialog(parent, e.getMessage());
				return false;
			}
		}
		if (toDelete != null && !toDelete.isEmpty()) {
			// Deletion works on a copy with transient items removed. The removal does not touch
			// the caller's collection, and only stored objects are initialized and deleted.
			List<T> deleted = new ArrayList<T>(toDelete);
			PersistentUtil.removeTransients(deleted);
			sessionFacade.initializeAll(deleted);
			
			// Reject persistents which is still being associated with other parts of application
			try {
				sessionFacade.deleteAllWithReplication(deleted);
			} catch (DataIntegrityViolationException | ValidationException e) {
				log.log(Level.INFO, "Cannot delete", e);
				JOptionPane.showMessageDialog(parent, "Tidak dapat menghapus karena data sudah digunakan. Penghapusan dibatalkan namun penyimpanan tidak.");
			}
		}

		// This line is also reached after a delete failure, so true only means the save step
		// succeeded.
		success = true;
		return success;
	}
	
}

/*
 * Save handler for an editor. It collects the builder's deleted and updated items, starts a
 * progress handle and disables the save and cancel buttons. It then hands the work to
 * DeleteSaveWorker, whose done method restores the buttons and finishes the handle.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.garrafen.panels.EditorBuilder;
import com.garrafen.panels.util.IdentityHashSet;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.presentation.DeleteSaveServiceAware;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.windows.TopComponent;

public class DeleteSaveAction<
                        T extends Persistent, 
												C extends TopComponent & DeleteSaveServiceAware<T>
										> implements ActionListener {
	private C component;
	private EditorBuilder<T> builder;
	

	public DeleteSaveAction(EditorBuilder<T> builder, C component) {
		super();
		this.builder = builder;
		this.component = component;
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both sets are built from the builder's current collections at the moment the action
		// fires.
		Set<T> deleted = new IdentityHashSet<T>(this.builder.getDeleted());
		Set<T> updated = new IdentityHashSet<T>(this.builder.getUpdated());
	
		ProgressHandle ph = ProgressHandleFactory.createHandle("Penyimpanan");
		ph.start();
		// Disabled so a second save or a cancel cannot start while the worker runs.
		this.builder.getSaveButton().setEnabled(false);
		this.builder.getCancelButton().setEnabled(false);
		
		// A null entry is removed from the update set.
		updated.remove(null);
		// Items that are null or have no id are dropped from the delete set before it reaches the
		// service.
		for (Iterator<T> iterator = deleted.iterator(); iterator.hasNext();) {
			T item = iterator.next();
			if (item == null || item.getId() == null) {
				iterator.remove();
			}
		}

		// execute runs deleteAndSave off the event thread, and the worker's done method then runs
		// on the event thread.
		new DeleteSaveWorker<T, C>(this.builder, deleted, updated, ph, component).execute();
	}
}

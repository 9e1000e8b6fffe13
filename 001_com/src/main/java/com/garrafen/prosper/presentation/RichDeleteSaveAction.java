/*
 * Action listener that starts saving an editor's pending changes in the background. On each action
 * it copies the builder's deleted and updated entities into new sets, shows a wait cursor, and
 * disables the save and cancel buttons. It drops entries that need no work and hands both sets,
 * with the builder, window and service holder, to a worker.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.panels.util.IdentityHashSet;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.util.RichDeleteSaveWorker;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

public class RichDeleteSaveAction<T extends Persistent> implements ActionListener {
	private Window component;
	private DeleteSaveServiceAware<T> serviceAware;
	private RichEditorBuilder<T> builder;

	public RichDeleteSaveAction(RichEditorBuilder<T> builder, Window component, DeleteSaveServiceAware<T> serviceAware) {
		this.builder = builder;
		this.component = component;
		this.serviceAware = serviceAware;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Set<T> deleted = new IdentityHashSet<T>(builder.getDeleted());
		Set<T> updated = new IdentityHashSet<T>(builder.getUpdated());

		// The buttons are disabled before the worker starts, so a second save or cancel cannot
		// begin while this one runs.
		component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		assert builder.getSaveButton().isDisplayable() : "builder.getSaveButton().isDisplayable()";
		assert builder.getCancelButton().isDisplayable() : "builder.getCancelButton" +
				"().isDisplayable()";
		builder.getSaveButton().setEnabled(false);
		builder.getCancelButton().setEnabled(false);

		// A null entry in the updated set is dropped before it reaches the worker.
		updated.remove(null);
		// Deleted entities with a null id are removed through the iterator, which keeps the loop
		// from failing with a concurrent modification error; they are not passed on for deletion.
		for (Iterator<T> iterator = deleted.iterator(); iterator.hasNext(); ) {
			T t = iterator.next();
			if (t.getId() == null)
				iterator.remove();
		}

		new RichDeleteSaveWorker<T>(builder, deleted, updated, component, serviceAware).execute();
	}

}

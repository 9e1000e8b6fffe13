/*
 * Shows an editable table of locations and saves edits off the event thread. displayFrame builds
 * the table through buildBuilder, shows it in a frame and wires Save and Cancel. Save collects the
 * updated rows, disables both buttons, sets a wait cursor and queues a SaveWorker on the executor.
 * The worker saves through the facade in the background. Back on the event thread it closes the
 * window on success or shows the validation message, and in every case re-enables the buttons and
 * restores the cursor.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class LocationEditorUi {
	private static final Logger log = Logger.getLogger(LocationEditorUi.class.getName());

	private boolean allowUpdate;
	private Executor executor;
	private SessionFacade facade;

	/**
	 * Each instance made this way gets its own single-thread executor, whose thread ends when idle.
	 */
	public LocationEditorUi(boolean allowUpdate, SessionFacade facade) {
		// Zero core threads, one maximum thread and an unbounded queue mean queued saves wait in
		// order and at most one runs at a time.
		this(allowUpdate, facade, new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>()));
	}

	public LocationEditorUi(boolean allowUpdate, SessionFacade facade, Executor executor) {
		this.allowUpdate = allowUpdate;
		this.executor = executor;
		this.facade = facade;
	}

	public void displayFrame() {
		final RichEditorBuilder<Location> builder = buildBuilder();
		final JFrame window = builder.toFrame();
		window.pack();
		window.setVisible(true);
		// Closing the frame disposes it instead of hiding it, which matches the Cancel handler
		// below.
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		builder.addSaveHandler(new SaveListener(builder, window));

		builder.addCancelHandler(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				window.dispose();
			}
		});
	}

	public RichEditorBuilder<Location> buildBuilder() {
		RichEditorBuilder<Location> builder = new RichEditorBuilder<Location>
			(Location.class, new String[] {"name", "description", "active"},
				new String[] {"Nama", "Keterangan", "Aktif"}, new boolean[] {true, true, true});
		builder.setAllowDelete(false);
		builder.setAllowCreate(true);
		builder.setAllowEdit(allowUpdate);
		builder.getTable().setCellSelectionEnabled(true);
		builder.setEnterAsTab(true);
		// The rows are loaded through SpringSingleton's session facade, not the facade given to
		// the constructor.
		builder.setList(SpringSingleton.getSessionFacade().findAllLocations());
		return builder;
	}

	private class SaveListener implements ActionListener {
		private final RichEditorBuilder<Location> builder;
		private final Window window;

		SaveListener(RichEditorBuilder<Location> builder, Window window) {
			this.builder = builder;
			this.window = window;
		}

		public void actionPerformed(ActionEvent e) {
			List<Location> newAccounts = new ArrayList<Location>();
			// A copy, so the worker saves a fixed snapshot even if the table changes while the
			// save runs.
			List<Location> updated = new ArrayList<Location>(builder.getUpdated());

			builder.getSaveButton().setEnabled(false);
			builder.getCancelButton().setEnabled(false);

			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Records the locations that have no id before saving. If saving assigns ids and then
			// fails validation, SaveWorker sets these ids back to null so the locations count as
			// unsaved again.
			for (Location account : updated) {
				if (account.getId() == null) {
					newAccounts.add(account);
				}
			}
			// the save runs in the background
			executor.execute(new SaveWorker(this, updated, newAccounts, facade));
		}
	}

	/**
	 * A SwingWorker is a Runnable, so running it on the executor calls doInBackground on that
	 * thread, and done then runs on the event dispatch thread.
	 */
	private static class SaveWorker extends SwingWorker<Object, Object> {
		private final List<Location> updated;
		private final List<Location> newAccounts;
		private SaveListener listener;
		private SessionFacade facade;

		SaveWorker(SaveListener listener, List<Location> updated, List<Location> newAccounts, SessionFacade facade) {
			this.listener = listener;
			this.updated = updated;
			this.newAccounts = newAccounts;
			this.facade = facade;
		}

		@Override
		public Object doInBackground() throws ValidationException {
			facade.saveAllWithReplication(updated);
			return true;
		}

		@Override
		public void done() {
			try {
				get();

				listener.window.dispose();
			} catch (InterruptedException e1) {
				throw new ProsperInternalException(e1);
			} catch (ExecutionException e1) {
				Throwable cause = e1.getCause();
				if (cause instanceof ValidationException) {
					// new locations must stay unsaved after a failed save
					for (Location account : newAccounts) {
						if (account.getId() != null) {
							account.setId(null);
						}
					}
					log.log(Level.FINE, "user save action is cancelled because the account is not valid.", e1);
					JOptionPane.showMessageDialog(listener.window, cause.getMessage(), "Validasi", JOptionPane.ERROR_MESSAGE);
				} else {
					// Errors other than validation are rethrown unchecked, after the finally block
					// has re-enabled the buttons and reset the cursor.
					throw new ProsperInternalException(e1);
				}
			} finally {
				listener.builder.getSaveButton().setEnabled(true);
				listener.builder.getCancelButton().setEnabled(true);
				listener.window.setCursor(Cursor.getDefaultCursor());
			}
			super.done();
		}
	}
}

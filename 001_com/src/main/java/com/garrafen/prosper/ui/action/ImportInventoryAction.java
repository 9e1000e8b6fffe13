/*
 * Lets the user pick an existing file and imports inventories from it on a background SwingWorker,
 * then reports the outcome in a dialog. The action only starts the worker. doInBackground calls
 * the facade's import, and done, on the event thread, uses get() to decide which message to show.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.util.ValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public final class ImportInventoryAction extends AbstractFacadeAction {

	private static final Logger log = Logger.getLogger(ImportInventoryAction.class.getName());
	private static final long serialVersionUID = -1970482123255092392L;

	public ImportInventoryAction() {
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
		putValue(NAME, "Import Sediaan");
		putValue(SHORT_DESCRIPTION, "Mengimport daftar sediaan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {
		final JFileChooser chooser = new JFileChooser();
		int result = chooser.showOpenDialog(null);
		if (result == JFileChooser.APPROVE_OPTION) {
			// The import starts only when the dialog is approved and the chosen file exists;
			// otherwise the action ends silently with no message.
			if (chooser.getSelectedFile().exists()) {
				File selectedFile = chooser.getSelectedFile();
				new ImportWorker(selectedFile).execute();
			}
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failure", e);
		}		
	}

	private class ImportWorker extends SwingWorker<Object, Object> {

		private final File selectedFile;

		ImportWorker(File selectedFile) {
			this.selectedFile = selectedFile;
		}

		@Override
		protected Object doInBackground() {
			try {
				// Validation and I/O failures are all wrapped as unchecked exceptions so they
				// leave doInBackground and reach done as an ExecutionException, where the cause is
				// logged.
				getFacade().importInventories(selectedFile);
			} catch (ValidationException ex) {
				throw new ProsperInternalException(ex);
			} catch (FileNotFoundException ex) {
				throw new ProsperInternalException(ex);
			} catch (IOException ex) {
				throw new ProsperInternalException(ex);
			}

			return null;
		}

		@Override
		protected void done() {				
			try {
				get();
				JOptionPane.showMessageDialog(null, "Penyimpanan selesai");
			} catch (InterruptedException ex) {
				log.log(Level.SEVERE, "cannot export", ex);
				JOptionPane.showMessageDialog(null, "Pekerjaan diinterupsi");
			} catch (ExecutionException ex) {
				log.log(Level.SEVERE, "cannot export", ex);				
				JOptionPane.showMessageDialog(null, "Ekpsor tidak berhasil");
			}
		}
	}
}

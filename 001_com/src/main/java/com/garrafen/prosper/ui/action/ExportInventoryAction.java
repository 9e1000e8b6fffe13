/*
 * Lets the user pick a save location and exports the active inventories there on a background
 * SwingWorker, then reports success or failure in a dialog. The action only starts the worker; the
 * worker calls the facade in doInBackground and, back on the event thread in done, reads the
 * outcome through get().
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;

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

public final class ExportInventoryAction extends AbstractFacadeAction {

	private static final Logger log = Logger.getLogger(ExportInventoryAction.class.getName());
	private static final long serialVersionUID = -1970482123255092392L;

	public ExportInventoryAction() {
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
		putValue(NAME, "Export Daftar Sediaan");
		putValue(SHORT_DESCRIPTION, "Mengeksport daftar sediaan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	public void actionPerformed(ActionEvent e) {		

		final JFileChooser chooser = new JFileChooser();

		int result = chooser.showSaveDialog(null);
		// Nothing happens if the dialog is cancelled or the chosen path is an existing directory;
		// a path that does not exist yet passes, since isDirectory is false for it.
		if (result == JFileChooser.APPROVE_OPTION) {
			if (!chooser.getSelectedFile().isDirectory()) {
				File selectedFile = chooser.getSelectedFile();
				new ExportWorker(selectedFile).execute();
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

	private class ExportWorker extends SwingWorker<Object, Object> {

		private final File selectedFile;

		ExportWorker(File selectedFile) {
			this.selectedFile = selectedFile;
		}

		@Override
		protected Object doInBackground() {
			try {
				// Both checked I/O exceptions are wrapped as unchecked ones so they escape
				// doInBackground and surface in done as an ExecutionException.
				getFacade().exportActiveInventories(selectedFile);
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

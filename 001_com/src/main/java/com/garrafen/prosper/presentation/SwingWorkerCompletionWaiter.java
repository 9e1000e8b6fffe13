/*
 * Runs a background worker while a document-modal dialog blocks its owner window, and closes the
 * dialog when the worker finishes. performExecute registers a listener on the worker, starts the
 * worker, then shows the dialog. The listener hides and disposes the dialog once the worker's
 * state becomes done.
 */
package com.garrafen.prosper.presentation;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

public class SwingWorkerCompletionWaiter implements PropertyChangeListener {
    private JDialog dialog;

    public SwingWorkerCompletionWaiter(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only a change of the state property to DONE closes the dialog; progress and other
        // property events are ignored.
        if ("state".equals(event.getPropertyName())
                && SwingWorker.StateValue.DONE == event.getNewValue()) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    public static void performExecute(Window owner, SwingWorker swingWorker, String message) {
        if (owner == null) {
            throw new IllegalArgumentException("blocking dialog needs owner to be not null");
        }
        if (swingWorker == null) {
            throw new IllegalArgumentException("Please supply a swing worker");
        }
        final JDialog dialog = new JDialog(owner, message, Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setLayout(new BorderLayout());
        if (message != null)
            dialog.add(new JLabel(message), BorderLayout.CENTER);
        // The listener is added before execute so that the DONE state change cannot be missed.
        swingWorker.addPropertyChangeListener(new SwingWorkerCompletionWaiter(dialog));
        swingWorker.execute();
        // On a modal dialog, setVisible blocks until the dialog is hidden; the message serves as
        // both the dialog title and the label.
        dialog.setVisible(true);
    }
}

package com.garrafen.prosper.util;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.presentation.DeleteSaveServiceAware;

import java.awt.Cursor;
import java.awt.Window;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Runs deleteAndSave in the background for RichDeleteSaveAction. On the event thread it closes the
 * window on success, or shows the error, then gives back the buttons and the cursor the action
 * took.
 */
public class RichDeleteSaveWorker<T extends Persistent> extends SwingWorker<Object, Object> {

    private static final Logger log = Logger.getLogger(RichDeleteSaveWorker.class.getName());
    private final RichEditorBuilder<T> builder;
    private final Set<T> deleted;
    private final Set<T> updated;
    private final Window window;
    private final DeleteSaveServiceAware<T> aware;

    public RichDeleteSaveWorker(RichEditorBuilder<T> builder, Set<T> deleted, Set<T> updated, Window window,
            DeleteSaveServiceAware<T> aware) {
        this.builder = builder;
        this.deleted = deleted;
        this.updated = updated;
        this.window = window;
        this.aware = aware;
    }

    @Override
    protected Object doInBackground() throws ValidationException, InUseException {
        aware.getDeleteSaveCapableService().deleteAndSave(deleted, updated);
        // done() reads no result; only whether get() throws matters.
        return true;
    }

    @Override
    protected void done() {
        try {
            get();
            // The window closes only after a successful save; on failure it keeps the user's edits.
            window.dispose();
        } catch (InterruptedException e) {
            throw new ProsperInternalException(e);
        } catch (ExecutionException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof InUseException) {
                // Puts back the row whose deletion the database refused, so the editor matches
                // what is stored.
                Object persistent = ((InUseException) cause).getPersistent();
                for (T t : deleted) {
                    if (t.equals(persistent)) {
                        builder.undoDelete(t);
                        break;
                    }
                }
            }
            log.log(Level.FINE, "user save action is cancelled.", ex);
            JOptionPane.showMessageDialog(window, cause.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
        } finally {
            builder.getSaveButton().setEnabled(true);
            builder.getCancelButton().setEnabled(true);
            window.setCursor(Cursor.getDefaultCursor());
        }
        super.done();
    }
}

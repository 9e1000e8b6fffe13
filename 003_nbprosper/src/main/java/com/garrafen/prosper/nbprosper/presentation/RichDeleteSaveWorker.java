/*
 * Runs the delete-and-save service call off the event thread and reports the outcome back on it.
 * doInBackground passes both sets to the component's service. done calls get to surface any
 * exception and closes the component on success. On failure, it restores the rejected deleted bean
 * when the cause is an InUseException, then shows the cause's message. Its finally block always
 * re-enables Save and Cancel and finishes the progress handle passed in by RichDeleteSaveAction.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.presentation.DeleteSaveServiceAware;
import com.garrafen.prosper.util.ValidationException;

import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.windows.TopComponent;

public class RichDeleteSaveWorker<T extends Persistent, C extends TopComponent & DeleteSaveServiceAware<T>>
        extends SwingWorker<Object, Object> {

    private static final Logger log = Logger.getLogger(RichDeleteSaveWorker.class.getName());
    private final Set<T> deleted;
    private final Set<T> updated;
    private final ProgressHandle ph;
    private C aware;
    private RichEditorBuilder<T> builder;

    public RichDeleteSaveWorker(RichEditorBuilder<T> builder, Set<T> deleted, Set<T> updated, ProgressHandle ph, C aware) {
        this.deleted = deleted;
        this.updated = updated;
        this.ph = ph;
        this.aware = aware;
        this.builder = builder;
    }

    @Override
    public Object doInBackground() throws ValidationException, InUseException {
        aware.getDeleteSaveCapableService().deleteAndSave(deleted, updated);
        // The returned value is ignored; done only checks whether get throws.
        return true;
    }

    @Override
    public void done() {
        try {
            // get() untuk memunculkan exception dari doInBackground
            get();
            // Reached only when get returned normally, that is, when the save succeeded.
            aware.close();

        } catch (InterruptedException e) {
            // Rethrown unchecked; the finally block still restores the buttons and progress
            // handle.
            throw new ProsperInternalException(e);

        } catch (ExecutionException ex) {

            Throwable cause = ex.getCause();

            // kalau bukan InUseException, cukup tampilkan pesannya saja.
            if (cause instanceof InUseException) {
                // bikin biar gui tetap sinkron dengan apa yang emang kesimpan di database.

                Object persistent = ((InUseException) cause).getPersistent();

                // Matches with equals, not identity as the sets do. Only the first matching bean
                // is put back, then the loop stops.
                for (T t : deleted) {
                    if (t.equals(persistent)) {
                        builder.undoDelete(t);
                        break;
                    }
                }
            }

            log.log(Level.FINE, "user save action is cancelled.", ex);

            // Shows the cause's message directly, so, for example, the text of a
            // ValidationException reaches the user unchanged.
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(cause.getMessage(), NotifyDescriptor.ERROR_MESSAGE));
        } finally {
            // Placed in finally so the buttons come back after success, failure or interruption.
            builder.getSaveButton().setEnabled(true);
            builder.getCancelButton().setEnabled(true);
            ph.finish();
        }
        // Not reached when the InterruptedException branch throws.
        super.done();
    }
}

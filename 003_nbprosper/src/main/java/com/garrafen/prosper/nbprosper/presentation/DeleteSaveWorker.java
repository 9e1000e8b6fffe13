/*
 * A SwingWorker whose background step passes the two sets to the component's
 * DeleteSaveCapableService. done runs on the event thread and decides the outcome from get(). On
 * success it closes the component. An InUseException shows a message and undoes the deletion of
 * the item in use, and a ValidationException shows its message. Any other failure is rethrown
 * wrapped. A finally block re-enables the save and cancel buttons and finishes the progress
 * handle, so the UI is restored whatever the outcome.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.garrafen.panels.EditorBuilder;
import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.presentation.DeleteSaveServiceAware;
import com.garrafen.prosper.util.ValidationException;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.windows.TopComponent;

/**
 * Deletes and saves persistents in the background, then closes the component or reports the failure.
 *
 * @param <T>
 * @param <C>
 */
public class DeleteSaveWorker<T extends Persistent, C extends TopComponent & DeleteSaveServiceAware<T>> extends SwingWorker<Object, Object> {
  private static final Logger log = Logger.getLogger(DeleteSaveWorker.class.getName());
  private final Set<T> deleted;
  private final Set<T> updated;
  private final ProgressHandle ph;
  private C aware;
  private EditorBuilder<T> builder;


  public DeleteSaveWorker(EditorBuilder<T> builder, Set<T> deleted, Set<T> updated, ProgressHandle ph, C aware) {
    this.deleted = deleted;
    this.updated = updated;
    this.ph = ph;
    this.aware = aware;
    this.builder = builder;
  }

  @Override
  public Object doInBackground() throws ValidationException, InUseException {
    aware.getDeleteSaveCapableService().deleteAndSave(deleted, updated);
    // The value is only a marker, because done calls get() just to learn whether an exception was
    // thrown.
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void done() {
    try {
      // get() rethrows any exception from doInBackground wrapped in an ExecutionException, so the
      // catches below inspect its cause.
      this.get();
      // Reached only when deleteAndSave finished without throwing.
      aware.close();
    } catch (InterruptedException e) {
      throw new ProsperInternalException(e);
    } catch (ExecutionException e) {
      final Throwable cause = e.getCause();
      if (cause instanceof InUseException) {
        log.log(Level.FINE, "user delete action is cancelled because the persistent is still used.", e);
        final Object persistent = ((InUseException)cause).getPersistent();
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("'" + persistent + "' tidak dapat dihapus karena masih digunakan.\n" + "Silakan membatalkan perubahan.\n" + "Saran: Anda cukup menonaktifkannya.", NotifyDescriptor.ERROR_MESSAGE));

        // Undoes the deletion of the first deleted item equal to the persistent in use, so it
        // shows in the editor again. If no item matches, nothing is undone.
        for (Iterator iterator = deleted.iterator(); iterator.hasNext();) {
          T deletedItem = (T) iterator.next();
          if (deletedItem.equals(persistent)) {
            this.builder.undoDelete(deletedItem);
            break;
          }
        }

      } else if (cause instanceof ValidationException) {
        log.log(Level.FINE, "user save action is cancelled because the persistent is not valid.", e);
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(cause.getMessage(), NotifyDescriptor.ERROR_MESSAGE));
      } else {
        // The finally block still runs first, so the buttons and progress handle are restored
        // before this exception propagates.
        throw new ProsperInternalException(e);
      }
    } finally {
      this.builder.getSaveButton().setEnabled(true);
      this.builder.getCancelButton().setEnabled(true);
      ph.finish();
    }

    // Reached only when no exception escapes the try block.
    super.done();
  }
}

/*
 * Listener for the Save button. It copies the builder's deleted and updated beans into
 * identity-based sets, disables Save and Cancel, and starts a progress handle. It then drops
 * nulls, plus deleted beans that were never stored, before handing everything to
 * RichDeleteSaveWorker. The worker runs the save, re-enables the buttons and finishes the handle.
 * Subclasses can override extractUpdated and extractDeleted to change what gets saved.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.garrafen.panels.RichEditorBuilder;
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

public class RichDeleteSaveAction<T extends Persistent,
                            C extends TopComponent & DeleteSaveServiceAware<T>>
                    implements ActionListener {

    private C component;
    private RichEditorBuilder<T> builder;

    public RichDeleteSaveAction(RichEditorBuilder<T> builder, C component) {
        this.builder = builder;
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // data those will be saved

        // IdentityHashSet saja, supaya tidak terbentur problem equals and
        // hashCode bila jumlah field banyak

        Set<T> deleted = new IdentityHashSet<T>(extractDeleted());

        Set<T> updated = new IdentityHashSet<T>(extractUpdated());

        ProgressHandle ph = ProgressHandleFactory.createHandle("Penyimpanan");
        ph.start();

        // Re-enabled only in RichDeleteSaveWorker.done, which keeps the user from starting a
        // second save meanwhile.
        builder.getSaveButton().setEnabled(false);
        builder.getCancelButton().setEnabled(false);

        // buang null dan data yang belum pernah tersimpan

        updated.remove(null);
        deleted.remove(null);
        // A deleted bean with a null id was never persisted, so there is nothing to delete in
        // storage. For example, a row that was added and removed in the same session is dropped
        // here.
        for (Iterator<T> iterator = deleted.iterator(); iterator.hasNext();) {
            T t = iterator.next();
            if (t == null || t.getId() == null) {
                iterator.remove();
            }
        }

        // execute runs the service call on a background thread, keeping the event thread free.
        new RichDeleteSaveWorker<T, C>(
                builder, deleted, updated, ph, component).execute();
    }

    protected Set<T> extractUpdated() {
        return builder.getUpdated();
    }

    protected Set<T> extractDeleted() {
        return builder.getDeleted();
    }
}

/*
 * Runs background work as a SwingWorker and shows a NetBeans progress handle while it runs. The
 * handle starts on the worker's first state change and finishes in done(), whether a result
 * arrived or the work failed. Subclasses implement setObjects, which receives the result of get()
 * on the event thread. When the work throws, the error is logged and an error dialog naming the
 * task is shown.
 */
package com.garrafen.prosper.nbprosper.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Bikin yang nunggu progress dengan lebih mudah.
 */
public abstract class ProgressWorker<T> extends SwingWorker<T, T> {

    private static final Logger log = Logger.getLogger(ProgressWorker.class.getName());

    private String name;

    private ProgressHandle ph;

    protected ProgressWorker(String name) {
        this.name = name;
        this.ph = ProgressHandleFactory.createHandle(name);
        addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The first "state" event, such as the change to STARTED, starts the handle once.
                // The listener then removes itself so that the later change to DONE does not start
                // it again.
                if ("state".equals(evt.getPropertyName())) {
                    ph.start();
                    removePropertyChangeListener(this);
                }
            }
        });
    }

    @Override
    protected void done() {
        try {
            setObjects(get());
        } catch (InterruptedException e) {
            handleInterruptedException(e);
        } catch (ExecutionException e) {
            handleExecutionException(e);
        } finally {
            // Runs in finally so the progress indicator closes even when get() throws and
            // setObjects is skipped.
            ph.finish();
        }
        super.done();
    }

    private void handleInterruptedException(InterruptedException e) {
        log.log(Level.FINE, "interrupted", e);
    }

    protected void handleExecutionException(ExecutionException e) {
        log.log(Level.SEVERE, "cannot get objects", e);
        DialogDisplayer.getDefault().notify(
                new NotifyDescriptor(
                MessageFormat.format("Tidak dapat melakukan {0}. Silakan coba beberapa saat lagi.", name),
                MessageFormat.format("Kesalahan - {0}", name),
                NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.ERROR_MESSAGE,
                new Object[]{NotifyDescriptor.OK_OPTION},
                NotifyDescriptor.OK_OPTION));
        assert false : "Should have succeeded";
    }

    protected abstract void setObjects(T objects);
}

/*
 * Builds a JasperPrint in the background and shows it in a viewer window; being abstract with no
 * doInBackground, each subclass supplies the background work that produces the JasperPrint. Once
 * the worker reaches STARTED, a NetBeans progress handle labelled with the title appears, and this
 * worker acts as its Cancellable, so cancelling from the progress UI calls cancel(). On the event
 * thread, done() either reports an empty report, opens a JasperViewerTopComponent for a
 * JasperPrintDoc holding the result, or reports cancellation or failure, and it always finishes
 * the handle.
 */
package com.garrafen.prosper.nbprosper.jasperdoc;

import com.garrafen.prosper.util.ExceptionHandler;
import com.garrafen.prosper.util.StringJoinUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JasperPrint;

import org.jetbrains.annotations.Nullable;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Cancellable;

public abstract class DisplayJasperPrintWorker extends SwingWorker<JasperPrint, Object> implements Cancellable {

    private final static Logger log = Logger.getLogger(DisplayJasperPrintWorker.class.getName());
    /**
     * Stays null until the state listener sees STARTED, which is why done() checks it before
     * finishing.
     */
    private ProgressHandle progressHandle;
    private String title;

    protected DisplayJasperPrintWorker() {
        this(null);
    }

    protected DisplayJasperPrintWorker(@Nullable String title) {
        this.title = title;
        // SwingWorker delivers its "state" changes to this listener on the event thread, so the
        // handle is created there.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("state".equals(evt.getPropertyName())) {
                    if (getState() == StateValue.STARTED) {
                        // The label joins a fixed prefix and the title with ": ", and passing this
                        // worker as the Cancellable routes a user cancel to cancel() below.
                        progressHandle = ProgressHandleFactory.createHandle(StringJoinUtil.join(": ", new Object[]{"Pembuatan laporan", getTitle()}), DisplayJasperPrintWorker.this);
                        progressHandle.start();
                    }
                }
            }
        });
    }

    @Override
    public boolean cancel() {
        // cancel(true) interrupts the worker thread if it is running; it returns false when the
        // task has already completed or was cancelled before.
        boolean cancelled = cancel(true);
        if (cancelled) {
            progressHandle.finish();
        }
        return cancelled;
    }

    @Override
    public void done() {
        try {
            // After a cancel, get() throws CancellationException; an exception thrown by the
            // background work comes wrapped in an ExecutionException.
            JasperPrint jasperPrint = get();
            // A report filled without any rows has no pages, so the user gets a message instead of
            // an empty viewer.
            if (jasperPrint.getPages().isEmpty()) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Tidak ada data yang dapat ditampilkan"));
            } else {
                JasperPrintDoc doc = new JasperPrintDoc();
                doc.setJasperPrint(jasperPrint);
                doc.setTitle(getTitle());
                // The viewer takes its window name from the doc's title, set on the line above.
                JasperViewerTopComponent jvtc = new JasperViewerTopComponent(doc);
                jvtc.open();
                jvtc.requestActive();
            }
        } catch (InterruptedException e) {
            log.log(Level.FINE, "interrupted", e);
            JOptionPane.showMessageDialog(null, "Pembuatan laporan dibatalkan", "Pembatalan", JOptionPane.INFORMATION_MESSAGE);
        } catch (CancellationException e) {
            log.log(Level.FINE, "cancelled", e);
            JOptionPane.showMessageDialog(null, "Pembuatan laporan dibatalkan", "Pembatalan", JOptionPane.INFORMATION_MESSAGE);
        } catch (ExecutionException e) {
            log.log(Level.SEVERE, "Cannot build report", e);
            new ExceptionHandler().uncaughtException(Thread.currentThread(), e);
        } finally {
            if (progressHandle != null) {
                progressHandle.finish();
            }
        }
    }

    /**
     * May return null when the no-argument constructor was used; the progress label and viewer
     * title are built from this value.
     */
    protected String getTitle() {
        return title;
    }
}

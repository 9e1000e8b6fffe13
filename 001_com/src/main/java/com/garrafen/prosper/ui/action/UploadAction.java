/*
 * Menu action that uploads inventory data to a server whose URL comes from the prospermobile.url
 * system property, with a built-in default when it is not set. The work runs as a SwingWorker on a
 * single background thread and reports progress to a ProgressMonitor through a Progress callback.
 * When the work finishes, the monitor is closed and the outcome is shown.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.api.ValidationException;
import com.garrafen.prosper.facade.InventoryUploadFacade;
import com.garrafen.prosper.facade.InventoryUploadSession;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.jetbrains.annotations.Nullable;

public class UploadAction extends AbstractAction {
	private static final Logger log = Logger.getLogger(UploadAction.class.getName());

    /**
     * Shared by all instances, so uploads started twice run one after the other rather than at the
     * same time.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public UploadAction() {
        super("Unggah Data");
    }

    public void actionPerformed(ActionEvent e) {
        // The 0 to 1000 range is only a starting value; setProgress resets the maximum on every
        // progress report.
        final ProgressMonitor monitor = new ProgressMonitor(null, null, null, 0, 1000);
        EXECUTOR.execute(new SyncWorker(monitor));
    }

    private class SyncWorker extends SwingWorker<Object, Object> {
        private final ProgressMonitor monitor;

        private SyncWorker(ProgressMonitor monitor) {
            this.monitor = monitor;
        }

        @Nullable @Override
        public Object doInBackground() throws InvocationTargetException, InterruptedException, ValidationException, MalformedURLException {
            InventoryUploadFacade replicateManager = SpringSingleton.getBean(InventoryUploadFacade.class);
            Progress progressHandler = new MyProgress(monitor);
            // A malformed property value throws here, before any session is opened.
            InventoryUploadSession session = replicateManager.beginUpload(new URL(System.getProperty("prospermobile.url", "http://mobile-upload.example/")));
            try {
                session.upload(progressHandler);
            } finally {
                session.close();
            }
            return null;
        }

        @Override
        public void done() {
            monitor.close();
            try {
                get();
                JOptionPane.showMessageDialog(null, "Pengunggahan berhasil");
            }
            catch (InterruptedException e1) {
            	log.log(Level.FINE, "interrupted", e1); 
            	JOptionPane.showMessageDialog(null, "Pekerjaan diinterupsi oleh pengguna.");
            }
            catch (ExecutionException e1) {
                // Upload failures surface as an unchecked internal exception on the event thread
                // after the monitor is already closed, and super.done is then skipped.
                throw new ProsperInternalException(e1);
            }
            super.done();
        }
    }
    
    @SuppressWarnings("ConstantConditions")
    private void setProgress(final ProgressMonitor monitor, final int current, final int max) {
        final Runnable runnable = new Runnable() {
            public void run() {
                monitor.setMaximum(max);
                monitor.setProgress(current);
            }
        };
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        }
        else {
            EventQueue.invokeLater(runnable);
        }
    }

    private class MyProgress implements Progress {
        private ProgressMonitor progressMonitor;

        private MyProgress(ProgressMonitor monitor) {
            this.progressMonitor = monitor;
        }

        public void progress(int current, int max) {
            setProgress(progressMonitor, current, max);
        }
    }
}

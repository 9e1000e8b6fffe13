/*
 * Forwards progress reports to a Swing progress monitor on the event dispatch thread, updating its
 * bounds, its position and a text note from each report.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.util.Progress;

import java.awt.EventQueue;
import java.text.MessageFormat;

import javax.swing.ProgressMonitor;

import org.jetbrains.annotations.NotNull;

public class ProgressMonitorProgress implements Progress {

    private final ProgressMonitor progressMonitor;

    public ProgressMonitorProgress(@NotNull final ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    @Override
    public void progress(final int current, final int max) {
        final Runnable run = new ProgressHandlerRunnable(current, max, progressMonitor);
        // Runs inline when already on the dispatch thread, otherwise queues the update.
        if (EventQueue.isDispatchThread()) {
            run.run();
        } else {
            EventQueue.invokeLater(run);
        }
    }

    private static class ProgressHandlerRunnable implements Runnable {

        private final int current;
        private final int max;
        private final ProgressMonitor progressMonitor;

        ProgressHandlerRunnable(final int current, final int max,
                final ProgressMonitor progressMonitor) {
            this.current = current;
            this.max = max;
            this.progressMonitor = progressMonitor;
        }

        @Override
        public void run() {
            // Maximum is set first because the monitor closes itself once progress reaches its
            // maximum.
            progressMonitor.setMaximum(max);
            progressMonitor.setProgress(current);
            // The note reads as current over max, e.g. 3 and 10 give "3/10"; large numbers get the
            // locale's grouping separators.
            progressMonitor.setNote(MessageFormat.format("{0}/{1}",
                    new Object[]{current, max}));
        }
    }
}

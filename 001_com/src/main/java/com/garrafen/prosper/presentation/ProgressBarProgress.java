/*
 * Pushes progress reports onto a Swing progress bar, touching the bar only on the event dispatch
 * thread by wrapping each report's numbers in a small runnable.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.util.Progress;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

import org.jetbrains.annotations.NotNull;

public class ProgressBarProgress implements Progress {

    private final JProgressBar progressBar;

    public ProgressBarProgress(@NotNull final JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void progress(final int current, final int max) {
        final Runnable run = new ProgressHandlerRunnable(current, max, progressBar);
        // On the dispatch thread the update runs at once; from any other thread it is queued for
        // later.
        if (EventQueue.isDispatchThread()) {
            run.run();
        } else {
            EventQueue.invokeLater(run);
        }
    }

    private static class ProgressHandlerRunnable implements Runnable {

        private final int current;
        private final int max;
        private final JProgressBar progressBar;

        ProgressHandlerRunnable(final int current, final int max,
                final JProgressBar progressBar) {
            this.current = current;
            this.max = max;
            this.progressBar = progressBar;
        }

        @Override
        public void run() {
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
            }
            // Maximum goes first since the bar clamps the value to its current maximum:
            // setValue(150) under an old maximum of 100 would show 100.
            progressBar.setMaximum(max);
            progressBar.setValue(current);
        }
    }
}

/*
 * Bridges the Progress callback to a Swing JProgressBar. Each report becomes a
 * ProgressHandlerRunnable that updates the bar on the event dispatch thread.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import com.garrafen.prosper.util.Progress;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

import org.jetbrains.annotations.NotNull;

class ProgressHandler implements Progress {
    private final JProgressBar progressBar;

    ProgressHandler(@NotNull JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void progress(int current, int max) {
        Runnable run = new ProgressHandlerRunnable(progressBar, current, max);
        // Swing components must only be touched on the event dispatch thread
        if (EventQueue.isDispatchThread()) {
            run.run();
        } else {
            // invokeLater returns at once, so the reporting thread never waits; queued updates run
            // in posting order.
            EventQueue.invokeLater(run);
        }
    }
}

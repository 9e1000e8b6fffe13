/*
 * Applies one captured current/max snapshot to the bar; run it only on the event dispatch thread.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import javax.swing.JProgressBar;

import org.jetbrains.annotations.NotNull;

class ProgressHandlerRunnable implements Runnable {
    private final int current;
    private final int max;
    private final JProgressBar progressBar;

    ProgressHandlerRunnable(@NotNull JProgressBar progressBar, int current, int max) {
        this.current = current;
        this.max = max;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        if (progressBar.isIndeterminate())
            progressBar.setIndeterminate(false);
        // Maximum goes first because the bar's model clamps the value to its range: with old max
        // 100, setting 150 before raising max to 200 would leave 100.
        progressBar.setMaximum(max);
        progressBar.setValue(current);
    }
}

package com.garrafen.prosper.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.ExecutorService;

/**
 * When the frame closes, waits for the start-up executor (an upgrade may still run on it).
 */
class AwaitExecutorTerminationListener extends WindowAdapter {

    private final ExecutorService executorService;

    AwaitExecutorTerminationListener(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        CheckExecutorTerminationUtil.doCheck(executorService);
    }
}

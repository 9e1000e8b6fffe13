/*
 * Blocks the calling thread until the given executor has terminated, waiting at most one day,
 * after first telling the user in a message dialog that an upgrade is still running. The modal
 * message means the wait starts only after it is dismissed; an already terminated executor returns
 * at once, and an interrupt during the wait is rethrown as ProsperInternalException.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.ProsperInternalException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

class CheckExecutorTerminationUtil {

  private CheckExecutorTerminationUtil() {

  }

  static void doCheck(ExecutorService executorService) {
    if (!executorService.isTerminated()) {
      JOptionPane.showMessageDialog(null,
          "Proses upgrade sedang berlangsung dan belum selesai." +
              " Silakan tunggu dan jangan matikan program ataupun komputer supaya data tidak rusak."
      );
      try {
        executorService.awaitTermination(1, TimeUnit.DAYS);
      } catch (InterruptedException e1) {
        throw new ProsperInternalException(e1);
      }
    }
  }
}

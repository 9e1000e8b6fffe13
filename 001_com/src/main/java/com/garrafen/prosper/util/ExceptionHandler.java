/*
 * Handles a thread's uncaught throwable by logging it at SEVERE, then queuing work on the event
 * dispatch thread. That work writes the stack trace to a file in the user's home directory and
 * opens an ExceptionDialog with the trace, the throwable and the file name. The dialog's parent
 * frame is taken from the AWT event being dispatched when the failure happened, if there is one.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.ui.ExceptionDialog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Uncaught exception handler that logs the exception, saves its stack trace
 * to a file and shows it in an {@link ExceptionDialog}.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger log = Logger.getLogger(ExceptionHandler.class.getPackage().getName());

    public void uncaughtException(Thread t, final Throwable e) {
        log.log(Level.SEVERE, "Uncaught exception.", e);

        Frame parent = null;
        // getCurrentEvent returns null off the event dispatch thread or when no event is being
        // dispatched, so parent stays null and the dialog opens without an owner frame.
        AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent != null) {
            Object source = currentEvent.getSource();
            if (source instanceof Component) {
                parent = (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
                        (Component) source);
            }
        }

        // The dialog is built and shown later on the event dispatch thread, since Swing components
        // belong there whatever thread failed.
        EventQueue.invokeLater(new ShowExceptionDialog(parent, e));
    }

    static class ShowExceptionDialog implements Runnable {

        private Frame parent;
        private Throwable e;

        ShowExceptionDialog(Frame parent, Throwable e) {
            this.parent = parent;
            this.e = e;
        }

        public void run() {
            ExceptionDialog dialog = new ExceptionDialog(parent);
            dialog.setStackTrace(ExceptionUtils.getStackTrace(e));
            dialog.setThrowable(e);
            dialog.setReportFileName(saveStackTract(e));
            dialog.setVisible(true);
        }
    }

    /**
     * Returns the report path: the home directory, then prosperException, the current millisecond
     * count and .txt. If the file cannot be opened, it logs the error and returns a placeholder
     * text, which the dialog then shows as the file name.
     */
    static String saveStackTract(Throwable e) {
        String fileName = System.getProperty("user.home") + File.separatorChar +
                "prosperException" + System.currentTimeMillis() + ".txt";

        FileOutputStream out = null;
        PrintWriter writer = null;
        try {
            out = new FileOutputStream(fileName);
            writer = new PrintWriter(out);
            e.printStackTrace(writer);
        }
        catch (FileNotFoundException fnfe) {
            log.log(Level.SEVERE, "Cannot write to " + fileName, fnfe);
            return "<Tidak dapat membuat file>";
        }
        finally {
            if (writer != null) {
                writer.close();
            }

            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ioe) {
                    log.log(Level.SEVERE, "cannot close stream", ioe);
                }
            }
        }

        return fileName;
    }
}

/*
 * Blocks input to the main window while a save runs, then restores it. prepareStartProgress
 * flushes pending repaints, shows the glass pane with a wait cursor, attaches an empty mouse
 * listener and sets a status message. prepareStopProgress undoes each step. Calls must be paired
 * in that order, and both cast the main window to JFrame.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;

import org.openide.awt.StatusDisplayer;
import org.openide.windows.WindowManager;

/**
 * tool untuk memohon user menunggu karena ada operasi yang akan dilakukan.
 */
public class ProgressUtil {

    private ProgressUtil() {
    }

    public static void prepareStartProgress() {

        JFrame mainWin = (JFrame) (WindowManager.getDefault().getMainWindow());
        // Paints pending dirty regions now, so the window shows its current state before the glass
        // pane covers it.
        RepaintManager.currentManager(mainWin).paintDirtyRegions();

        mainWin.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        mainWin.getGlassPane().setVisible(true);
        // A Swing component receives mouse events only when it has a listener, so this empty
        // adapter makes the glass pane swallow clicks.
        mainWin.getGlassPane().addMouseListener(EMPTY_MOUSE_ADAPTER);

        StatusDisplayer.getDefault().setStatusText("Sedang menyimpan...");
    }

    public static void prepareStopProgress() {
        RootPaneContainer mainWin = (JFrame) (WindowManager.getDefault().getMainWindow());
        mainWin.getGlassPane().setCursor(Cursor.getDefaultCursor());
        mainWin.getGlassPane().setVisible(false);
        // Removal matches by instance, so this finds the same shared adapter that
        // prepareStartProgress added.
        mainWin.getGlassPane().removeMouseListener(EMPTY_MOUSE_ADAPTER);

        StatusDisplayer.getDefault().setStatusText("Penyimpanan selesai.");
    }

    private static final MouseListener EMPTY_MOUSE_ADAPTER = new MouseAdapter() {
    };
}

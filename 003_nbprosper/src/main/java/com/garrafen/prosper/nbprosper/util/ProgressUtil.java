/*
 * Blocks user input on the NetBeans main window during long work and restores it afterwards. The
 * start method shows the frame's glass pane with a wait cursor and a do-nothing mouse listener,
 * and the stop method undoes each step. Calls must be paired, start before stop, because both use
 * one shared listener instance.
 */
package com.garrafen.prosper.nbprosper.util;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JFrame;
import javax.swing.RepaintManager;

import org.openide.windows.WindowManager;

public class ProgressUtil {

    /**
     * One shared instance, so that removeMouseListener gets the same object that was added; while
     * it is registered, the visible glass pane takes mouse clicks instead of the components
     * beneath.
     */
    private static final MouseAdapter EMPTY_MOUSE_ADAPTER = new MouseAdapter() {
    };

    private ProgressUtil() {

    }

    /**
     * Supaya user ngga mencet-mencet lagi.
     */
    public static void prepareStartProgress() {
        JFrame mainWin = (JFrame) WindowManager.getDefault().getMainWindow();

        RepaintManager.currentManager(mainWin).paintDirtyRegions();
        mainWin.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        mainWin.getGlassPane().setVisible(true);
        mainWin.getGlassPane().addMouseListener(EMPTY_MOUSE_ADAPTER);
    }

    /**
     * Kembalikan setting ke normal.
     */
    public static void prepareStopProgress() {
        JFrame mainWin = (JFrame) WindowManager.getDefault().getMainWindow();

        mainWin.getGlassPane().setCursor(Cursor.getDefaultCursor());
        mainWin.getGlassPane().setVisible(false);
        mainWin.getGlassPane().removeMouseListener(EMPTY_MOUSE_ADAPTER);
    }

}

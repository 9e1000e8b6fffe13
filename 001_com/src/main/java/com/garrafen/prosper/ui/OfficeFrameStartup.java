/*
 * Brings up the main office window after startup: marks the splash complete, tries the Substance
 * Creme look and feel, creates and shows a ProsperOfficeFrame, removes the splash, then gives the
 * frame's background label to the installed Appearance.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.util.Appearance;
import com.garrafen.prosper.util.JSplash;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.pushingpixels.substance.api.skin.SubstanceCremeLookAndFeel;

final class OfficeFrameStartup implements Runnable{

    final JSplash splash;
    final ExecutorService executorService;

    OfficeFrameStartup(JSplash splash, ExecutorService executorService){
        this.splash = splash;
        this.executorService = executorService;
    }

    public void run(){
        splash.setProgress(100, "selesai");

        // Set before the frame is created so its components pick it up; if it is rejected, the
        // default look and feel stays and the failure is only logged.
        try{
            UIManager.setLookAndFeel(new SubstanceCremeLookAndFeel());
        }
        catch(UnsupportedLookAndFeelException e){
            ProsperOfficeFrame.log.log(Level.INFO,
                    "cannot use substance look and feel", e);
        }

        Appearance appearance = Appearance.install();
        ProsperOfficeFrame frame = new ProsperOfficeFrame();
        frame.setVisible(true);
        frame.addWindowListener(
                new AwaitExecutorTerminationListener(executorService));
        splash.splashOff();

        appearance.setBackgroundLabel(frame.getBackgroundLabel());
    }
}

/*
 * Completes startup for the sales window. It sets the splash to 100 percent, installs the
 * Substance Creme look and feel and the appearance settings, then creates and shows the sales
 * frame. It also attaches a listener that awaits executor termination, hides the splash, and
 * passes the frame's background label to the appearance.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.util.Appearance;
import com.garrafen.prosper.util.JSplash;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.pushingpixels.substance.api.skin.SubstanceCremeLookAndFeel;

final class SalesFrameStartTask implements Runnable
{
    final JSplash splash;
    final ExecutorService executorService;

    SalesFrameStartTask(JSplash splash, ExecutorService executorService)
    {
        this.splash = splash;
        this.executorService = executorService;
    }

    public void run()
    {
        splash.setProgress(100, "selesai");
        try
        {
            // Set before the frame is created so that its components use this look and feel. If it
            // is unsupported, the current look and feel stays and startup continues.
            UIManager.setLookAndFeel(new SubstanceCremeLookAndFeel());
        }
        catch (UnsupportedLookAndFeelException e)
        {
            ProsperSalesFrame.log.log(Level.INFO, "cannot use substance look and feel", e);
        }
        Appearance appearance = Appearance.install();

        ProsperSalesFrame frame = new ProsperSalesFrame();
        frame.setVisible(true);
        frame.addWindowListener(new AwaitExecutorTerminationListener(executorService));
        splash.splashOff();

        appearance.setBackgroundLabel(frame.backgroundLabel);
    }
}

/*
 * Brings up the principal window: marks the splash complete, tries the Substance Creme look and
 * feel, shows a ProsperPrincipalFrame and removes the splash. After the frame is visible it starts
 * a RemindWorker when the maturity reminder preference is on, then shows a tip-of-the-day dialog
 * over the frame.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.ui.ProsperPrincipalFrame.RemindWorker;
import com.garrafen.prosper.util.Appearance;
import com.garrafen.prosper.util.JSplash;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.tips.TipOfTheDayModel;
import org.pushingpixels.substance.api.skin.SubstanceCremeLookAndFeel;

final class PrincipalFrameStartup implements Runnable{

    final JSplash splash;
    final ExecutorService executorService;

    PrincipalFrameStartup(JSplash splash, ExecutorService executorService){
        this.splash = splash;
        this.executorService = executorService;
    }

    public void run(){
        splash.setProgress(100, "selesai");

        try{
            UIManager.setLookAndFeel(new SubstanceCremeLookAndFeel());
        }
        catch(UnsupportedLookAndFeelException e){
            ProsperPrincipalFrame.log.log(Level.INFO,
                    "cannot use substance look and feel", e);
        }

        Appearance appearance = Appearance.install();
        ProsperPrincipalFrame frame = new ProsperPrincipalFrame();
        frame.setVisible(true);
        frame.addWindowListener(
                new AwaitExecutorTerminationListener(executorService));
        splash.splashOff();

        appearance.setBackgroundLabel(frame.getBackgroundLabel());

        final ProsperPreferences pref = new ProsperPreferences();
        if(pref.isRemindMaturity()){
            new RemindWorker().execute();
        }
        TipOfTheDayModel model;
        try{
            // Tips are read from the user preference node of ProsperPrincipalFrame's package, and
            // loadTip also updates that node, so this call moves the shown-tips window forward as
            // a side effect.
            model = PrefTipLoader.loadTip(
                    Preferences.userNodeForPackage(ProsperPrincipalFrame.class));
        }
        catch(IOException e){
            // An IOException while reading tips is rethrown as the unchecked
            // ProsperInternalException, so no tip dialog appears.
            throw new ProsperInternalException(e);
        }
        // The dialog is skipped when no tip is newer than the anchor.
        if(model.getTipCount() > 0){
            JXTipOfTheDay totd = new JXTipOfTheDay(model);
            totd.showDialog(frame);
        }
    }
}

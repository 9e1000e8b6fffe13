/*
 * Applies look-and-feel settings from user preferences and keeps them applied when those
 * preferences change. install sets a larger font policy on Windows, registers listeners for the
 * desktop background and theme properties, and applies the theme once. Each listener defers its
 * work to the event dispatch thread, where the theme or background is applied again. Both appliers
 * depend on the background label: without it, the theme skin is still set but no existing
 * component tree is refreshed, and the background is not applied.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.cfg.ProsperPreferences;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.pushingpixels.lafwidget.utils.LookUtils;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SkinInfo;

public class Appearance {
    private ProsperPreferences preferences = new ProsperPreferences();

    private Appearance() {
        super();
    }

    public static Appearance install() {
        Appearance appearance = new Appearance();
        if (LookUtils.IS_OS_WINDOWS) SubstanceLookAndFeel.setFontPolicy(new LargeFontPolicy(appearance.preferences.getFontSizeRatio()));
        appearance.preferences.addPropertyChangeListener("desktopBackground", new BackgroundChangeListener(appearance));
        appearance.preferences.addPropertyChangeListener("lafTheme", new ThemeChangeListener(appearance));
        appearance.applyTheme();
        return appearance;
    }

    private JLabel backgroundLabel;

    /**
     * Applies the current background at once, since the listener only reacts to later preference
     * changes.
     */
    public void setBackgroundLabel(JLabel backgroundLabel) {
        this.backgroundLabel = backgroundLabel;
        applyDesktopBackground();
    }

    private static class BackgroundChangeListener implements PropertyChangeListener, Runnable {
        private Appearance appearance;

        BackgroundChangeListener(Appearance appearance) {
            super();
            this.appearance = appearance;
        }

        public void run() {
            appearance.applyDesktopBackground();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Queues the update on the event dispatch thread rather than running it on the thread
            // that fired the change.
            EventQueue.invokeLater(this);
        }
    }

    private void applyDesktopBackground() {
        if (backgroundLabel == null) return;
        {
            String filename = preferences.getDesktopBackground();
            if (filename != null) backgroundLabel.setIcon(new ImageIcon(filename));
            else backgroundLabel.setIcon(null);
        }
        {
            Window window = SwingUtilities.getWindowAncestor(backgroundLabel);
            // Packs the window so it resizes to fit the new icon.
            if (window != null) window.pack();
        }
    }

    private static class ThemeChangeListener implements PropertyChangeListener, Runnable {
        private Appearance appearance;

        ThemeChangeListener(Appearance appearance) {
            super();
            this.appearance = appearance;
        }

        public void run() {
            appearance.applyTheme();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            EventQueue.invokeLater(this);
        }
    }

    private void applyTheme() {
        String themeName = preferences.getLafTheme();
        SkinInfo skinInfo = SubstanceLookAndFeel.getAllSkins().get(themeName);
        // An unknown theme name leaves the current skin in place.
        if (skinInfo != null) SubstanceLookAndFeel.setSkin(skinInfo.getClassName());
        Component root = backgroundLabel != null ? findGreatestParent(backgroundLabel) : null;
        // Refreshes the whole tree above the label so components already on screen pick up the new
        // skin.
        if (root != null) SwingUtilities.updateComponentTreeUI(root);
    }

    private Component findGreatestParent(Component component) {
        Component result = component, next = component;
        while ((next = next.getParent()) != null) {
            result = next;
        }
        return result;
    }
}

/*
 * Passes each loading step to the splash screen as a whole percentage, labelled "memuat data".
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.util.JSplash;
import com.garrafen.prosper.util.Progress;

/**
 * Shows the start-up's progress on the splash.
 */
class SplashProgress implements Progress {

    private final JSplash splash;

    SplashProgress(JSplash splash) {
        this.splash = splash;
    }

    public void progress(int done, int total) {
        // Integer division rounds down: 3 of 8 gives 300 / 8 = 37.
        splash.setProgress(done * 100 / total, "memuat data");
    }
}

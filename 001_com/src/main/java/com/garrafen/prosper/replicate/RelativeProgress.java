/*
 * Maps a sub-task's progress into a parent's range by offsetting it; the sub-task's own max is
 * ignored, so base 10 of 100 with progress(3, 5) reports 13 of 100.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.util.Progress;

class RelativeProgress implements Progress {

    private final Progress baseProgress;
    private final int baseCurrent;
    private final int baseMax;

    RelativeProgress(final Progress baseProgress, final int baseCurrent,
            final int baseMax) {
        this.baseProgress = baseProgress;
        this.baseCurrent = baseCurrent;
        this.baseMax = baseMax;
    }

    @Override
    public void progress(final int current, final int max) {
        baseProgress.progress(baseCurrent + current, baseMax);
    }
}

/*
 * Fans each progress report out to every progress in the given collection, in its iteration order;
 * the collection is kept by reference, and an empty one makes reports no-ops.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.util.Progress;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CompositeProgress implements Progress {

    private final Collection<Progress> progressList;

    public CompositeProgress(@NotNull final Collection<Progress> progressList) {
        this.progressList = progressList;
    }

    @Override
    public void progress(final int current, final int max) {
        for (final Progress progress : progressList) {
            progress.progress(current, max);
        }
    }
}

/*
 * Sends and then receives replication items in batches of ten while holding one global lock, so
 * only one pass runs at a time. Every handler registered while a pass runs gets that pass's
 * progress reports, including handlers from callers still waiting on the lock.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.util.Progress;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ReplicateUtil {

    private static final int LIMIT = 10;
    private static final Lock lock = new ReentrantLock();
    /**
     * A copy-on-write set lets a pass loop over the handlers while other threads add or remove
     * them.
     */
    private static final Set<Progress> progressSet = new CopyOnWriteArraySet<Progress>();

    private ReplicateUtil() {
    }

    public static void doSendReceiveWithLimit(Progress progressHandler, ReplicateManager manager) {
        try {
            // Registering before taking the lock is what lets waiting callers see the running
            // pass.
            progressSet.add(progressHandler);
            lock.lock();
            try {

                // max starts from an estimate and grows with each processed batch
                int current = 0, max = 1000, count;

                // The loop stops at the first empty batch; batches of 10, 10, 3, 0 give current 23
                // and max 1023.
                do {
                    count = manager.doSend(LIMIT);
                    current += count;
                    max += count;
                    for (Progress progress : progressSet) {
                        progress.progress(current, max);
                    }
                } while (count > 0);

                // Receiving starts only after sending is exhausted, and its counts add to the same
                // totals.
                do {
                    count = manager.doReceive(LIMIT);
                    current += count;
                    max += count;
                    for (Progress progress : progressSet) {
                        progress.progress(current, max);
                    }
                } while (count > 0);


            } finally {
                lock.unlock();
            }
        } finally {
            // Runs even if the pass throws, so a failed call leaves no stale handler.
            progressSet.remove(progressHandler);
        }
    }
}

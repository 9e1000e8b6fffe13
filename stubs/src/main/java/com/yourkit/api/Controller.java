// Stand-in for the YourKit profiler's Controller API: the profiler agent is a host program that is
// not rebuilt here, so this only records when CPU profiling starts and stops, and a snapshot is a
// text file with the profiling times, the filters and the stack of every live thread.
package com.yourkit.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

public class Controller {
    // shared: the start and the stop action each make their own Controller
    private static Date started;
    private static String filters;

    public void startCPUProfiling(long mode, String filters) {
        synchronized (Controller.class) {
            Controller.started = new Date();
            Controller.filters = filters;
        }
    }

    public void stopCPUProfiling() {
        synchronized (Controller.class) {
            started = null;
        }
    }

    /** Writes the snapshot to the temporary directory and returns its path. */
    public String captureSnapshot(long type) throws IOException {
        File file = File.createTempFile("snapshot-", ".txt");
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            synchronized (Controller.class) {
                out.println("CPU profiling started: " + started);
                out.println("Filters: " + (filters == null ? "" : filters.replace('\n', ' ')));
            }
            out.println("Captured: " + new Date());
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                out.println();
                out.println(entry.getKey());
                for (StackTraceElement element : entry.getValue()) {
                    out.println("\tat " + element);
                }
            }
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}

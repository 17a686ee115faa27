/*
 * Queues work on one shared executor that this class never shuts down. Its thread lives for the
 * whole process, and a slow task delays every later one.
 */
package com.valtedor.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one after another on one background thread, in the order given. */
public class SingleThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}

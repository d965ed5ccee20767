package com.apptimize;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's background executors. Their threads are daemons, so they never keep the process alive.
 */
final class ExecutorHolder {
    /** Runs ActivityDispatcher's queued work, one task at a time. */
    static final ExecutorService executor = Executors.newSingleThreadExecutor(factory("Apptimize-ui-queue"));

    /** Runs ExperimentController's queued work, one task at a time. */
    static final ExecutorService serial = Executors.newSingleThreadExecutor(factory("Apptimize-serial"));

    /** Runs independent background work. */
    static final ExecutorService background = Executors.newCachedThreadPool(factory("Apptimize-background"));

    /** Where AppContext.execute sends work by default. */
    static final Executor DEFAULT = background;

    /**
     * Every thread of a pool gets the same name, so only the pool name tells threads apart.
     */
    private static ThreadFactory factory(final String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads don't hold up process exit, so queued work may never run at shutdown.
            thread.setDaemon(true);
            return thread;
        };
    }
}

package com.apptimize;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a callback on the scheduler thread once a delay has passed; scheduling again replaces a pending run.
 */
public final class Watchdog {
    private final ScheduledExecutorService executor;
    private final Task callback;
    private ScheduledFuture<?> pending;

    Watchdog(ScheduledExecutorService executor, Task callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public synchronized void schedule(long delayMillis) {
        if (pending != null) {
            pending.cancel(false);
        }
        pending = executor.schedule(callback, delayMillis, TimeUnit.MILLISECONDS);
    }
}

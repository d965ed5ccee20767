package com.apptimize;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's scheduler thread: delayed callbacks (watchdogs), the sync the dashboard can trigger, and
 * synchronous reads that must not race the SDK's other scheduled work.
 */
public class Scheduler {
    private static final String TAG = Scheduler.class.getSimpleName();
    private static volatile Thread thread;
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread created = new Thread(runnable, "Apptimize-scheduler");
        created.setDaemon(true);
        thread = created;
        return created;
    });

    private volatile Task syncTask;

    /** A watchdog that runs the callback on the scheduler thread. */
    public Watchdog create(Task callback) {
        return new Watchdog(executor, callback);
    }

    /** Sets what trigger() runs. */
    public void setSyncTask(Task task) {
        syncTask = task;
    }

    /** Runs the sync task on the scheduler thread now. */
    public void trigger() {
        Task task = syncTask;
        if (task == null) {
            Logger.debug(TAG, "No sync task to trigger");
            return;
        }
        executor.execute(task);
    }

    /** Runs the task on the scheduler thread and waits for it; inline when already there. */
    static void runNow(Task task) {
        if (Thread.currentThread() == thread) {
            task.run();
            return;
        }
        Future<?> future = executor.submit(task);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Logger.error(TAG, "Scheduled task failed", e.getCause());
        }
    }
}

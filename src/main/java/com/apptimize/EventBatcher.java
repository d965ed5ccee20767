/*
 * Keeps LogEvents in an in-memory list and writes them as one batch to an EventWriter opened from
 * the storage provider's endpoints. start builds the batcher and schedules a FlushRunnable with a
 * 2000 ms initial delay and 2000 ms between runs; stop cancels that task. enqueue, pendingCount,
 * flush, drainTo and discard first run the session's thread checker.
 */
package com.apptimize;

import android.os.StrictMode;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Batches events in memory so they can be written out together
 */
public class EventBatcher {

    private final Provider storage;

    private final List<LogEvent> pending = new LinkedList<>();
    /**
     * Set only by start; the constructor is private, so every batcher has its task before it is
     * returned.
     */
    private ScheduledFuture<?> flushTask;
    private AppContext session;

    private EventBatcher(Provider storage, AppContext session) {
        this.storage = storage;
        this.session = session;
    }

    /**
     * Creates a batcher and schedules its periodic task
     *
     * @return an event batcher
     */
    public static EventBatcher start(Provider storage, AppContext session, ScheduledExecutorService scheduledExecutor) {

        final EventBatcher batcher = new EventBatcher(storage, session);

        // Schedule the periodic task
        batcher.flushTask = scheduledExecutor.scheduleWithFixedDelay(
                new FlushRunnable(session, batcher),
                2000, 2000,
                TimeUnit.MILLISECONDS);

        return batcher;
    }

    public synchronized void stop() {
        // Passing false lets a flush already in progress finish instead of interrupting it.
        flushTask.cancel(false);
    }

    public synchronized void enqueue(LogEvent event) {
        session.getThreadChecker().check();

        pending.add(event);
    }

    public synchronized int pendingCount() {
        session.getThreadChecker().check();

        return pending.size();
    }

    public synchronized void flush() {
        session.getThreadChecker().check();

        if (!pending.isEmpty()) {
            // Disk writes are allowed on this thread only for the write, and the previous
            // StrictMode policy is restored in the finally block.
            StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();

            try {
                EventWriter writer = storage.getEndpoints().openWriter();

                try {
                    writer.write(pending);
                    writer.commit();
                } finally {
                    // The writer is closed even if write or commit throws.
                    writer.close();
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }

            // The list is cleared only after a successful write and commit; if either throws, the
            // events stay queued for the next flush.
            pending.clear();
        }
    }

    public void drainTo(EventWriter writer) {
        session.getThreadChecker().check();

        if (!pending.isEmpty()) {
            // Writes without committing or clearing; the caller owns the commit, and the same
            // events are still pending afterwards.
            writer.write(pending);
        }
    }

    public void discard() {
        session.getThreadChecker().check();

        pending.clear();
    }

}

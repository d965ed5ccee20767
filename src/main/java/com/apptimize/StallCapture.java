package com.apptimize;

import android.os.Looper;

/**
 * Picks the stalled thread: the main thread while its tick is still waiting in the looper, else the
 * TaskDispatcher's worker.
 */
final class StallCapture implements Sampler.Capture {
    final SampleThread owner;

    StallCapture(SampleThread owner) {
        this.owner = owner;
    }

    @Override
    public Thread getThread() {
        // A main tick still pending means the main looper has not got to it, so the main thread is
        // taken as stalled.
        if (owner.mainHandler.hasCallbacks(owner.mainTick)) {
            return Looper.getMainLooper().getThread();
        }
        // The worker is found by id; the result is null when no live thread has that id.
        long workerId = TaskDispatcher.getInstance().workerThreadId;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getId() == workerId) {
                return thread;
            }
        }
        return null;
    }
}

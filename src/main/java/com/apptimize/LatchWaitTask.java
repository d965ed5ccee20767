package com.apptimize;

import java.util.concurrent.CountDownLatch;

/**
 * Holds the event log's worker until the latch is released.
 */
class LatchWaitTask extends Task {
    final ProfileSyncer syncer;
    final CountDownLatch latch;

    LatchWaitTask(ProfileSyncer syncer, CountDownLatch latch) {
        this.syncer = syncer;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

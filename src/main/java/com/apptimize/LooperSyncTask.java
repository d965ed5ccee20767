package com.apptimize;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the event log's looper thread and releases the latch, so the caller knows the looper got there.
 */
class LooperSyncTask extends Task {
    final ProfileSyncer syncer;
    final CountDownLatch latch;

    LooperSyncTask(ProfileSyncer syncer, CountDownLatch latch) {
        this.syncer = syncer;
        this.latch = latch;
    }

    @Override
    public void run() {
        latch.countDown();
    }
}

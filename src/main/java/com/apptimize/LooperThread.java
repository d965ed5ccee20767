/*
 * Thread that runs an Android Looper and hands it to other threads through a one-shot latch.
 */
package com.apptimize;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

class LooperThread extends Thread {

    private CountDownLatch readyLatch = new CountDownLatch(1);
    private Looper looper;

    final ProfileSyncer syncer;

    public Looper getLooper() {
        try {
            // Waits until run() has stored the looper; returns null if the wait is interrupted.
            readyLatch.await();
        } catch (InterruptedException e) {
            return null;
        }
        return looper;
    }

    LooperThread(ProfileSyncer syncer) {
        super();

        this.syncer = syncer;
    }

    @Override
    public void run() {
        Looper.prepare();

        // Looper is set before countDown, so a woken getLooper sees it.
        looper = Looper.myLooper();
        readyLatch.countDown();

        Looper.loop();
    }
}

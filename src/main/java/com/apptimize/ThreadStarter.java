package com.apptimize;

import java.util.concurrent.CountDownLatch;

/**
 * The body of TaskDispatcher's thread: claims the thread, lets the starter go on, then runs the loop.
 */
final class ThreadStarter implements Runnable {
    final TaskDispatcher dispatcher;
    final CountDownLatch latch;

    ThreadStarter(TaskDispatcher dispatcher, CountDownLatch latch) {
        this.dispatcher = dispatcher;
        this.latch = latch;
    }

    @Override
    public void run() {
        // Both fields are written before countDown, so the thread released from await sees them
        // set.
        dispatcher.workerThreadId = Thread.currentThread().getId();
        dispatcher.running = true;
        latch.countDown();
        // runLoop does not return while the loop runs; counting down first lets the starter go on.
        dispatcher.runLoop();
    }
}

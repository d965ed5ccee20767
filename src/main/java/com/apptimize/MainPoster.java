package com.apptimize;

/**
 * Posted to the main looper: runs the tasks other threads are waiting on there.
 */
final class MainPoster extends Task {
    final TaskDispatcher dispatcher;

    MainPoster(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.drainSyncQueue();
    }
}

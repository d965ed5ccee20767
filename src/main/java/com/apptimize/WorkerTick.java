package com.apptimize;

/**
 * Posted to the TaskDispatcher each round of a SampleThread: counts that its worker got to it.
 */
final class WorkerTick extends Task {
    final SampleThread owner;

    WorkerTick(SampleThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each run counts one round whose tick the worker reached.
        owner.workerTicks++;
    }
}

package com.apptimize;

/**
 * Posted to the main looper each round of a SampleThread: counts that the main thread got to it.
 */
final class MainThreadTick extends Task {
    final SampleThread owner;

    MainThreadTick(SampleThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each run that reaches the main thread adds one to the owner's count.
        owner.mainTicks++;
    }
}

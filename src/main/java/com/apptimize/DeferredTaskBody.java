package com.apptimize;

/**
 * DeferredTask's work on the TaskDispatcher: the runtime's disk set-up (settings flush, old caches).
 */
final class DeferredTaskBody extends Task {
    final DeferredTask owner;

    DeferredTaskBody(DeferredTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (Apptimize.runtime != null) {
            Apptimize.runtime.initialize();
        }
    }
}

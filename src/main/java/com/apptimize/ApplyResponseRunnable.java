package com.apptimize;

/**
 * After the preprocessors ran over a state without an experiment config: tells the listeners about
 * the snapshot read for it, then runs the caller's task.
 */
class ApplyResponseRunnable extends Task {
    final ConfigStateManager stateManager;
    final Task onApply;

    ApplyResponseRunnable(ConfigStateManager stateManager, Task onApply) {
        this.stateManager = stateManager;
        this.onApply = onApply;
    }

    @Override
    public void run() {
        stateManager.flushQueue();
        onApply.run();
    }
}

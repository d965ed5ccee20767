package com.apptimize;

/**
 * Runs a task posted to a view inside ActivityDispatcher's guard.
 */
final class ViewPostTask extends Task {
    final ActivityDispatcher tracker;
    final Task task;

    ViewPostTask(ActivityDispatcher tracker, Task task) {
        this.tracker = tracker;
        this.task = task;
    }

    @Override
    public void run() {
        // The posted task is handed to the dispatcher's runGuarded instead of being run here.
        tracker.runGuarded(task);
    }
}

package com.apptimize;

/**
 * Runs a task posted to a view inside ActivityTracker2's guard.
 */
final class ViewPostTask extends Task {
    final ActivityTracker2 tracker;
    final Task task;

    ViewPostTask(ActivityTracker2 tracker, Task task) {
        this.tracker = tracker;
        this.task = task;
    }

    @Override
    public void run() {
        tracker.runGuarded(task);
    }
}

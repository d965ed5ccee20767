package com.apptimize;

/**
 * A task waiting in a queue. TaskDispatcher's loop runs `task` and sets `done`; ActivityTracker2's
 * background queue runs it inside the tracker's guard.
 */
final class QueuedTask extends Task {
    final ActivityTracker2 tracker;
    final Task task;
    volatile boolean done = false;

    QueuedTask(TaskDispatcher dispatcher, Task task) {
        this((ActivityTracker2) null, task);
    }

    QueuedTask(ActivityTracker2 tracker, Task task) {
        this.tracker = tracker;
        this.task = task;
    }

    @Override
    public void run() {
        tracker.runGuarded(task);
        done = true;
    }
}

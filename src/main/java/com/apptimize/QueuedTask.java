package com.apptimize;

/**
 * A task waiting in a queue. TaskDispatcher's loop runs `task` and sets `done`; ActivityDispatcher's
 * background queue runs it inside the tracker's guard.
 */
final class QueuedTask extends Task {
    final ActivityDispatcher tracker;
    final Task task;
    /**
     * Volatile so a thread polling for completion sees it; set only after runGuarded returns, so
     * it stays false if that throws.
     */
    volatile boolean done = false;

    QueuedTask(TaskDispatcher dispatcher, Task task) {
        this((ActivityDispatcher) null, task);
    }

    QueuedTask(ActivityDispatcher tracker, Task task) {
        this.tracker = tracker;
        this.task = task;
    }

    @Override
    public void run() {
        tracker.runGuarded(task);
        done = true;
    }
}

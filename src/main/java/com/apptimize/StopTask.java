package com.apptimize;

/**
 * Run when an activity stops: applies the pending changes to the views that remain.
 */
class StopTask extends Task {
    final ActivityTracker tracker;

    StopTask(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.flushPending();
    }
}

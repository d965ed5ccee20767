package com.apptimize;

/**
 * ActivityStateTracker's stop watchdog: when it fires, the app has had no started activity for a while.
 */
final class StopWatchdogTask extends Task {
    final ActivityStateTracker tracker;

    StopWatchdogTask(ActivityStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Carries no state: what the timeout means is decided by notifyForeground.
        tracker.notifyForeground();
    }
}

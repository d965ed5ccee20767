package com.apptimize;

/**
 * ActivityStateTracker's stop watchdog: when it fires, the app has had no started activity for a while.
 */
final class CallbackFactory extends Task {
    final ActivityStateTracker tracker;

    CallbackFactory(ActivityStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.notifyForeground();
    }
}

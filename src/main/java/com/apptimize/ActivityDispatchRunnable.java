package com.apptimize;

import android.app.Activity;

/**
 * Runs ActivityTracker2's queued callbacks on the activity's UI thread.
 */
final class ActivityDispatchRunnable extends Task {
    final ActivityTracker2 tracker;
    final Activity activity;

    ActivityDispatchRunnable(ActivityTracker2 tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void run() {
        tracker.dispatchToActivity(activity);
    }
}

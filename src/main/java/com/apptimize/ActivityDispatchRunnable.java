package com.apptimize;

import android.app.Activity;

/**
 * Runs ActivityDispatcher's queued callbacks on the activity's UI thread.
 */
final class ActivityDispatchRunnable extends Task {
    final ActivityDispatcher tracker;
    final Activity activity;

    ActivityDispatchRunnable(ActivityDispatcher tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }

    @Override
    public void run() {
        // dispatchToActivity does nothing if this activity is no longer the current one when this
        // runs.
        tracker.dispatchToActivity(activity);
    }
}

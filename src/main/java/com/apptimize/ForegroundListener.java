package com.apptimize;

import android.app.Activity;

/**
 * ActivityTracker's listener of the app's state (ActivityStateTracker): once the app has had no started activity
 * for a while, every screen's changes are matched and applied again when an activity is current again.
 */
class ForegroundListener implements ActivityHook {
    final ActivityTracker tracker;

    ForegroundListener(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // the tracker hears of each resumed activity from ActivityEventListener
    }

    @Override
    public void onForeground() {
        tracker.dispatcher.schedule(new Task() {
            @Override
            public void run() {
                tracker.onForeground();
            }
        });
    }
}

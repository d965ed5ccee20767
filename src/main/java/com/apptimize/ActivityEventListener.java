package com.apptimize;

import android.app.Activity;

/**
 * ActivityTracker's activity lifecycle listener: keeps the dispatcher's current activity, snapshots and
 * updates each resumed activity, and reports its screen view when it goes away.
 */
class ActivityEventListener implements ActivityLifecycleObserver {
    final ActivityTracker tracker;

    /**
     * The second argument is not kept.
     */
    ActivityEventListener(ActivityTracker tracker, PostRefreshTask unused) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.onActivityResume(activity);
        // The dispatcher runs this at once if it is already dispatching on this thread. Otherwise
        // it queues it for the current activity's UI thread.
        tracker.dispatcher.dispatchEvent(new ActivityResumeListener(tracker.viewUpdater));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.onActivityPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityTracker.access$2700(tracker, activity);
    }

    /**
     * Only resume, pause and stop are acted on; the other callbacks do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Forwards activity start and stop events to an ActivityStateTracker and ignores every other
 * lifecycle callback. Starts add the activity to the tracker's weak set; stops remove it.
 */
package com.apptimize;

import android.app.Activity;

class ActivityCallbackAdapter implements ActivityLifecycleObserver {
    final ActivityStateTracker tracker;

    private ActivityCallbackAdapter(ActivityStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The tracker notifies its listeners only when this activity is the first one in its set.
        tracker.trackActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Goes through the static bridge because untrackActivity is private. The tracker schedules
        // a stop only when the set empties.
        ActivityStateTracker.access$300(tracker, activity);
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    /**
     * The ignored second argument gives package code a way in, since the one-argument constructor
     * is private.
     */
    ActivityCallbackAdapter(ActivityStateTracker tracker, StopWatchdogTask marker) {
        this(tracker);
    }
}

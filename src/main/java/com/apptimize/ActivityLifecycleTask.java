/*
 * Replays the start of an activity's lifecycle on the wrapper: onActivityCreated with a null saved
 * state, then onActivityResumed for the same activity.
 */
package com.apptimize;

import android.app.Activity;

class ActivityLifecycleTask extends Task {
    final LifecycleWrapper wrapper;
    final Activity activity;
    final AppManager appManager;

    ActivityLifecycleTask(AppManager appManager, LifecycleWrapper wrapper, Activity activity) {
        this.appManager = appManager;
        this.wrapper = wrapper;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Created is called before resumed, the order the platform itself uses for these
        // callbacks.
        wrapper.onActivityCreated(activity, null);
        wrapper.onActivityResumed(activity);
    }
}

package com.apptimize;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the app's live activities and the current one from a LifecycleSource, and runs its callback on the
 * main thread once the last activity is destroyed for good (not for a configuration change).
 */
class CallbackOwner {
    /**
     * Weak keys let an activity leave the set once it is collected, so tracking never keeps it
     * alive.
     */
    final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Task callback;
    /**
     * Starts out empty, so getCurrentActivity returns null until the first activity starts.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    CallbackOwner(LifecycleSource source, Task callback) {
        this.callback = callback;
        source.addListener(new ActivityLifecycleListener(this));
    }

    synchronized void trackActivity(Activity activity) {
        activities.add(activity);
    }

    synchronized void updateCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    synchronized Activity getCurrentActivity() {
        return current.get();
    }

    /** An activity created before set-up is first seen when it starts. */
    void handleActivityStarted(Activity activity) {
        trackActivity(activity);
        updateCurrentActivity(activity);
    }

    /** Whether the app goes on: its current activity is only being recreated for a configuration change. */
    synchronized boolean isRunning() {
        Activity activity = current.get();
        return activity != null && activity.isChangingConfigurations();
    }

    void handleAllActivitiesDestroyed(boolean finished) {
        // The callback is posted to the main thread only when finished is true; otherwise nothing
        // happens.
        if (finished) {
            AppUtils.runOnMainThread(new CallbackTask(this));
        }
    }

    void runCallback() {
        callback.run();
    }
}

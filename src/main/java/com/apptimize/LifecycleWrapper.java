/*
 * Adapts the platform's Application.ActivityLifecycleCallbacks to one ActivityLifecycleObserver,
 * forwarding each callback directly with the same activity.
 */
package com.apptimize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The Application's activity lifecycle callbacks, handed on to an ActivityLifecycleObserver.
 */
final class LifecycleWrapper implements Application.ActivityLifecycleCallbacks {
    private final ActivityLifecycleObserver listener;

    /**
     * The observer is fixed at construction, and every callback goes to it alone.
     */
    LifecycleWrapper(ActivityLifecycleObserver listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The saved-instance Bundle is dropped, so observers cannot tell a fresh creation from a
        // restored one.
        listener.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        listener.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        listener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        listener.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        listener.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The outgoing state Bundle is not passed on, so observers cannot add to what the activity
        // saves.
        listener.onActivitySaveInstanceState(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        listener.onActivityDestroyed(activity);
    }
}

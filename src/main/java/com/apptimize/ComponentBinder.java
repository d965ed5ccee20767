/*
 * Follows every activity created after construction and hooks its listeners into that activity's
 * platform fragment manager. The constructor registers this object with the Application. Each
 * onActivityCreated then registers every listener added so far as recursive fragment lifecycle
 * callbacks. A listener added later reaches only activities created after it was added.
 */
package com.apptimize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the platform fragments of every activity created from now on: registers its listeners as the
 * fragment lifecycle callbacks of each new activity's fragment manager.
 */
class ComponentBinder implements Application.ActivityLifecycleCallbacks {
    /**
     * A copy-on-write list lets addListener run while onActivityCreated iterates, without a
     * ConcurrentModificationException.
     */
    private final List<FragmentViewListener> listeners = new CopyOnWriteArrayList<FragmentViewListener>();

    /**
     * getContext() must return the Application itself, or this cast throws ClassCastException.
     */
    ComponentBinder(ActivityDispatcher dispatcher, AppContext context) {
        ((Application) context.getContext()).registerActivityLifecycleCallbacks(this);
    }

    void addListener(FragmentViewListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (FragmentViewListener listener : listeners) {
            // The true flag makes the callbacks cover child fragments nested inside this
            // activity's fragments as well.
            activity.getFragmentManager().registerFragmentLifecycleCallbacks(listener, true);
        }
    }

    /**
     * The remaining lifecycle callbacks have nothing to do.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

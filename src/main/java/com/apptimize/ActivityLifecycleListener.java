/*
 * Forwards Android activity lifecycle callbacks to a shared owner that tracks live activities and
 * the current one. Creation registers the activity and makes it current, resumption makes it
 * current again, and a saved instance state is handled like a creation. Pause and stop do nothing.
 */
package com.apptimize;

import android.app.Activity;

class ActivityLifecycleListener implements ActivityLifecycleObserver {
    final CallbackOwner owner;

    ActivityLifecycleListener(CallbackOwner owner) {
        this.owner =  owner;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        owner.trackActivity(activity);
        owner.updateCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        owner.handleActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        owner.updateCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
        onActivityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        final boolean erasing;
        // Check, removal and emptiness test run under the owner's lock so they act as one step. An
        // activity not in the set returns early. Only the removal that empties the set reaches the
        // all-destroyed handler, which runs outside the lock.
        synchronized (owner) {
            if (!owner.activities.contains(activity)) {
                return;
            }
            owner.activities.remove(activity);
            erasing = owner.activities.isEmpty();
        }
        if (erasing) {
            owner.handleAllActivitiesDestroyed(!owner.isRunning());
        }
    }
}

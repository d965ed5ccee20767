package com.apptimize;

import android.app.Activity;
import android.app.Application;

/**
 * Made once on the main thread at set-up (ManagerCreateTask): registers the activity callbacks that feed
 * the LifecycleSource, whose fragment events come from a LifecycleDispatcher on the app's class loader,
 * and replays the created and resumed callbacks of an activity that was already running.
 */
final class AppManager {
    final LifecycleSource source;
    final LifecycleWrapper wrapper;

    AppManager(Application application, ClassLoader classLoader) {
        this.source = new LifecycleSource(new LifecycleDispatcher(classLoader));
        this.wrapper = new LifecycleWrapper(source);
        // Registering before the lookup means any activity that appears later arrives through
        // these callbacks.
        application.registerActivityLifecycleCallbacks(wrapper);
        // This is null when no running activity is found, and then nothing is replayed.
        Activity current = AppUtils.getCurrentActivity(application);
        if (current != null) {
            // posted, so the listeners added right after set-up see it
            AppUtils.runOnMainThread(new ActivityLifecycleTask(this, wrapper, current));
        }
    }
}

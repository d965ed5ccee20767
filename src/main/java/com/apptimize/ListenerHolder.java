package com.apptimize;

import android.app.Activity;

/**
 * One listener of ActivityStateTracker: passes the app's state changes on to it and notes them in the
 * SDK's log sink.
 */
final class ListenerHolder implements ActivityHook {
    private static final String TAG = ListenerHolder.class.getSimpleName();
    final ConfigCache sink;
    final ActivityHook listener;

    ListenerHolder(ConfigCache sink, ActivityHook listener) {
        this.sink = sink;
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sink.log(ApptimizeOptions.LogLevel.DEBUG, TAG, "App started with " + activity.getClass().getName());
        listener.onActivityResumed(activity);
    }

    @Override
    public void onForeground() {
        sink.log(ApptimizeOptions.LogLevel.DEBUG, TAG, "App has no started activity");
        listener.onForeground();
    }
}

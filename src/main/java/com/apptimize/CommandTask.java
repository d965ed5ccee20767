package com.apptimize;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Shows a dashboard preview of changes on the current activity, on its UI thread.
 */
class CommandTask extends ActivityCallbackBase {
    final SessionEventListener listener;
    final JSONObject json;

    CommandTask(SessionEventListener listener, JSONObject json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void onActivity(Activity activity) {
        ActivityTracker.access$3700(listener.tracker, activity, json);
    }
}

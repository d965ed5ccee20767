package com.apptimize;

import org.json.JSONObject;

/**
 * Answers the dashboard's request for the current screen's view tree, off the UI thread.
 */
class DeferredCommandTask extends Task {
    final SessionEventListener listener;
    final JSONObject json;

    DeferredCommandTask(SessionEventListener listener, JSONObject json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void run() {
        ActivityTracker.access$3900(listener.tracker, json);
    }
}

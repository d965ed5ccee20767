package com.apptimize;

import android.app.Activity;

/**
 * Work that ActivityDispatcher runs on the UI thread of the current activity.
 */
public interface ActivityCallback {
    /**
     * Runs on the UI thread with the activity the dispatcher is serving.
     */
    void onActivity(Activity activity);
}

/*
 * Runs one activity callback, bracketed by the callback monitor when one is set.
 */
package com.apptimize;

import android.app.Activity;

/**
 * Runs one queued activity callback for ActivityDispatcher, between the callback monitor's begin and end.
 */
final class CallbackInvocationTask extends Task {
    final ActivityDispatcher tracker;
    final ActivityCallbackBase callback;
    final Activity activity;

    CallbackInvocationTask(ActivityDispatcher tracker, ActivityCallbackBase callback, Activity activity) {
        this.tracker = tracker;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Read once, so begin and end go to the same monitor even if the setting changes in
        // between; the finally calls end even when the callback throws, and the exception still
        // propagates.
        Settings.CallbackMonitor monitor = Settings.callbackMonitor;
        if (monitor != null) {
            monitor.begin(callback);
        }
        try {
            callback.onActivity(activity);
        } finally {
            if (monitor != null) {
                monitor.end();
            }
        }
    }
}

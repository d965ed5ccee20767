/*
 * Ignores the activity it is given and runs the held task directly on the calling thread, each
 * time the callback fires.
 */
package com.apptimize;

import android.app.Activity;

/**
 * An activity callback that runs a task.
 */
final class TaskActivityCallback extends ActivityCallbackBase {
    final ActivityDispatcher tracker;
    final Task task;

    TaskActivityCallback(ActivityDispatcher tracker, Task task) {
        this.tracker = tracker;
        this.task = task;
    }

    @Override
    public void onActivity(Activity activity) {
        task.run();
    }
}

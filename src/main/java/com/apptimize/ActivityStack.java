package com.apptimize;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.Queue;

/**
 * ActivityDispatcher's resumed activities (the last one resumed is current) and the callbacks waiting to
 * run on the current activity.
 */
final class ActivityStack {
    /**
     * This list holds no duplicates, and its last element is the current activity. When it is
     * empty there is no current activity.
     */
    private final LinkedList<Activity> resumed = new LinkedList<>();
    private final Queue<ActivityCallbackBase> pending = new ArrayDeque<>();

    ActivityStack(ActivityDispatcher tracker, Activity current) {
        if (current != null) {
            resumed.add(current);
        }
    }

    synchronized void onResumed(Activity activity) {
        // Removing first moves a re-resumed activity to the end instead of listing it twice: [A,
        // B] becomes [B, A] when A resumes.
        resumed.remove(activity);
        resumed.addLast(activity);
    }

    synchronized void onPaused(Activity activity) {
        // Once this activity is removed, the one resumed before it becomes current again.
        resumed.remove(activity);
    }

    synchronized Activity getCurrent() {
        return resumed.peekLast();
    }

    synchronized void enqueue(ActivityCallbackBase callback) {
        pending.add(callback);
    }

    /** The next callback to run on the activity, or null when there is none or it is not current. */
    synchronized ActivityCallbackBase poll(Activity activity) {
        // Pending callbacks belong to no particular activity; whichever activity is current takes
        // them.
        return activity == resumed.peekLast() ? pending.poll() : null;
    }
}

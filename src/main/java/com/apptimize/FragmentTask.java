/*
 * Run with a tracker, a fragment and the view it created, it gets the fragment's activity, has the
 * tracker build a snapshot for that view, then asks the tracker to follow the snapshot.
 */
package com.apptimize;

import android.app.Activity;
import android.view.View;

/**
 * Snapshots the view a platform fragment created and starts following its layout.
 */
class FragmentTask extends Task {
    final ActivityTracker tracker;
    final FragmentRef fragment;
    final View view;

    FragmentTask(ActivityTracker tracker, FragmentRef fragment, View view) {
        this.tracker = tracker;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        ViewSnapshot snapshot = ActivityTracker.access$2300(tracker, activity, fragment, view);
        ActivityTracker.access$2400(tracker, activity, fragment);
        // When attach returns false, the snapshot was still built and access$2400 still ran, but
        // access$1600 is skipped.
        if (snapshot.attach(view)) {
            ActivityTracker.access$1600(tracker, snapshot, view);
        }
    }
}

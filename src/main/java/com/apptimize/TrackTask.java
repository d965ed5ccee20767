/*
 * Builds, through the tracker, a snapshot of the view a tracked object created, under the object's
 * index, and makes that view the snapshot's root.
 */
package com.apptimize;

import android.view.View;

/**
 * Snapshots the view a tracked object created and starts following its layout.
 */
class TrackTask extends Task {
    final ActivityTracker tracker;
    final Object object;
    final View view;
    final Integer index;

    TrackTask(ActivityTracker tracker, Object object, View view, Integer index) {
        this.tracker = tracker;
        this.object = object;
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        ViewSnapshot snapshot = ActivityTracker.access$2100(tracker, object, view, index);
        ActivityTracker.access$2200(tracker, object, index);
        // attach is true only when the snapshot was not yet attached or had another root view, so
        // the follow-up call runs once per new view.
        if (snapshot.attach(view)) {
            ActivityTracker.access$1600(tracker, snapshot, view);
        }
    }
}

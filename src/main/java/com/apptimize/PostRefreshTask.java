package com.apptimize;

/**
 * ActivityTracker's refresh on the UI thread: when full, matches every snapshot against the current changes
 * again and applies them; otherwise reloads the changes of the latest state first (they come back full).
 */
class PostRefreshTask extends Task {
    final ActivityTracker tracker;
    final boolean full;

    PostRefreshTask(ActivityTracker tracker, boolean full) {
        this.tracker = tracker;
        this.full = full;
    }

    @Override
    public void run() {
        if (!full) {
            tracker.refreshAll();
            return;
        }
        for (ViewSnapshot snapshot : tracker.getAllViews()) {
            snapshot.refresh(tracker.config);
        }
        tracker.flushPending();
    }
}

package com.apptimize;

/**
 * Drops the snapshot of a fragment whose view was destroyed.
 */
class RemoveFragmentTask extends Task {
    final ActivityTracker tracker;
    final FragmentRef fragment;

    RemoveFragmentTask(ActivityTracker tracker, FragmentRef fragment) {
        this.tracker = tracker;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        tracker.fragmentCache.remove(fragment);
    }
}

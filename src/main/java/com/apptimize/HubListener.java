package com.apptimize;

/**
 * Reloads the visual changes each time the engine has processed the experiments.
 */
class HubListener implements ExperimentListener {
    final ActivityTracker tracker;

    HubListener(ActivityTracker tracker, PostRefreshTask unused) {
        this.tracker = tracker;
    }

    @Override
    public void onUpdate() {
        tracker.refreshAll();
    }
}

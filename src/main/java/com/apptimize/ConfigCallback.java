package com.apptimize;

import java.util.List;

/**
 * Puts a list of visual changes in force once the provider has what they need: they replace the changes of
 * the generation they were requested over, and every snapshot is matched and updated again.
 */
class ConfigCallback extends Task {
    private static final String TAG = ConfigCallback.class.getSimpleName();
    final ActivityTracker tracker;
    final Integer generation;
    final List changes;

    ConfigCallback(ActivityTracker tracker, Integer generation, List changes) {
        this.tracker = tracker;
        this.generation = generation;
        this.changes = changes;
    }

    @Override
    public void run() {
        Logger.debug(TAG, "Applying " + changes.size() + " visual changes over generation " + generation);
        tracker.config.addEntries(changes);
        ActivityTracker.access$4000(tracker, true);
    }
}

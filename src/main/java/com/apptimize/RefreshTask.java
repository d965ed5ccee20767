package com.apptimize;

import java.util.HashMap;

/**
 * Runs after a refresh: for the engine, reports the attribute change that caused it as an internal
 * event; for the visual tracker, re-applies the visual changes to the running activities.
 */
class RefreshTask extends Task {
    final ExperimentController controller;
    final String eventName;
    final ActivityTracker tracker;

    RefreshTask(ExperimentController controller, String eventName) {
        this.controller = controller;
        this.eventName = eventName;
        this.tracker = null;
    }

    RefreshTask(ActivityTracker tracker) {
        this.controller = null;
        this.eventName = null;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker != null) {
            ActivityTracker.access$4100(tracker);
            return;
        }
        controller.trackCustomEvent(eventName, EventType.INTERNAL, new HashMap<String, Object>());
    }
}

package com.apptimize;

import java.util.ArrayList;

/**
 * The screen-view events of one activity: its view event, queued each time it goes away.
 */
class ActivityViewProvider extends ArrayList<JsonEvent> {
    final ActivityTracker tracker;

    ActivityViewProvider(ActivityTracker tracker, JsonEvent value) {
        this.tracker = tracker;
        // The list always starts with exactly this one event.
        add(value);
    }
}

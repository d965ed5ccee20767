package com.apptimize;

import java.util.ArrayList;

/**
 * The screen-view events of one object: its view event, queued each time it goes away.
 */
class ObjectViewProvider extends ArrayList<JsonEvent> {
    final ActivityTracker tracker;

    ObjectViewProvider(ActivityTracker tracker, JsonEvent value) {
        this.tracker = tracker;
        // The list always starts with the view event given here.
        add(value);
    }
}

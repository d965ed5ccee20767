package com.apptimize;

import java.util.ArrayList;

/**
 * The screen-view events of one fragment: its view event, queued each time it goes away.
 */
class FragmentViewProvider extends ArrayList<JsonEvent> {
    final ActivityTracker tracker;

    FragmentViewProvider(ActivityTracker tracker, JsonEvent value) {
        this.tracker = tracker;
        // Starts out holding exactly the fragment's view event.
        add(value);
    }
}

package com.apptimize;

import java.util.ArrayList;

/**
 * The screen-view events of one fragment: its view event, queued each time it goes away.
 */
class FragmentViewProvider extends ArrayList<VersionValue> {
    final ActivityTracker tracker;

    FragmentViewProvider(ActivityTracker tracker, VersionValue value) {
        this.tracker = tracker;
        add(value);
    }
}

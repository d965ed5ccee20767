package com.apptimize;

import android.view.ViewTreeObserver;

/**
 * Asks for an update when a tracked view tree scrolls (list items are recycled for other positions).
 */
class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final ActivityTracker tracker;

    ScrollListener(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onScrollChanged() {
        tracker.viewUpdater.requestUpdate();
    }
}

package com.apptimize;

import android.view.ViewTreeObserver;

/**
 * Asks for an update when a tracked view tree is laid out again (views may have come or gone).
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityTracker tracker;

    LayoutListener(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onGlobalLayout() {
        tracker.viewUpdater.requestUpdate();
    }
}

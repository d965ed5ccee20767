/*
 * Handles an object-and-index event by finding the object's cached ViewSnapshot, scheduling a
 * SnapshotUpdateTask with it, then requesting a view update.
 */
package com.apptimize;

class ObjectEventListener implements IndexedCallback {
    final ActivityTracker tracker;

    private ObjectEventListener(final ActivityTracker activityTracker) {
        this.tracker = activityTracker;
    }

    /**
     * The PostRefreshTask argument is not kept.
     */
    ObjectEventListener(final ActivityTracker activityTracker, final PostRefreshTask context) {
        this(activityTracker);
    }

    @Override
    public void accept(final Object object, final int index) {
        final ViewSnapshot snapshot = this.tracker.objectCache.lookup(object);
        // Objects with no cached snapshot are ignored: nothing is scheduled and no update is
        // requested.
        if (snapshot != null) {
            this.tracker.dispatcher.schedule(new SnapshotUpdateTask(this, object, index, snapshot));
            this.tracker.viewUpdater.requestUpdate();
        }
    }
}

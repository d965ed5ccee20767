package com.apptimize;

/**
 * Gives a tracked object's snapshot the object's new number and matches it again.
 */
class SnapshotUpdateTask extends Task {
    final ObjectEventListener listener;
    final Object object;
    final int index;
    final ViewSnapshot snapshot;

    SnapshotUpdateTask(ObjectEventListener listener, Object object, int index, ViewSnapshot snapshot) {
        this.listener = listener;
        this.object = object;
        this.index = index;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        snapshot.key.index = Integer.valueOf(index);
        snapshot.refresh(listener.tracker.config);
    }
}

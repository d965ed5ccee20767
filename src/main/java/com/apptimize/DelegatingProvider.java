/*
 * Supplies snapshots by asking the stored ExperimentController to build one on each getSnapshot
 * call; this class caches nothing.
 */
package com.apptimize;

/**
 * Provides access to snapshot info
 */
public class DelegatingProvider implements SnapshotSource {

    final ExperimentController controller;

    public DelegatingProvider(ExperimentController controller) {
        this.controller = controller;
    }

    @Override
    public ConfigSnapshot getSnapshot() {
        return controller.buildSnapshotInfo();
    }
}

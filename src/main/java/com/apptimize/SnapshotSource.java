package com.apptimize;

/**
 * Gives the attributes, flags and cohorts that conditions are evaluated against right now.
 */
public interface SnapshotSource {
    ConfigSnapshot getSnapshot();
}

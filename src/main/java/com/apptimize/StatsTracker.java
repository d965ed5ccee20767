package com.apptimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The results state the engine uploads: the variants the device is in, those it left and has not yet
 * reported, when the results last changed and when they were last taken by an upload. The tracked
 * values themselves travel in the events.
 */
class StatsTracker {
    private static final String TAG = StatsTracker.class.getSimpleName();

    private Map<Long, Variant> applied = new HashMap<Long, Variant>();
    private List<Variant> left = new ArrayList<Variant>();
    private long timestamp = 0;
    private long lastLoadTime = 0;

    synchronized ResponseData getResponseData() {
        return new ResponseData(new HashMap<Long, Variant>(applied), new ArrayList<Variant>(left), timestamp);
    }

    synchronized long getLastLoadTime() {
        return lastLoadTime;
    }

    /** Takes the variants an evaluation of the config left live and those the device left. */
    synchronized void update(Map<Long, Variant> appliedVariants, List<Variant> rolloutChanges) {
        if (!applied.keySet().equals(appliedVariants.keySet()) || !left.equals(rolloutChanges)) {
            timestamp = Clock.now();
        }
        applied = new HashMap<Long, Variant>(appliedVariants);
        left = new ArrayList<Variant>(rolloutChanges);
    }

    synchronized void recordRun(long variantId) {
        Logger.verbose(TAG, "run " + variantId);
        timestamp = Clock.now();
    }

    synchronized void incrementMetric(String name, double value) {
        Logger.verbose(TAG, name + " += " + value);
        timestamp = Clock.now();
    }

    synchronized void addAggregate(String name, double value) {
        Logger.verbose(TAG, name + " aggregate " + value);
        timestamp = Clock.now();
    }

    /** After an upload took the data: the variants left that it reported are done, and so are the results up to its time. */
    synchronized void removeSent(ResponseData sent) {
        left.removeAll(sent.getRolloutChanges());
        lastLoadTime = sent.getTimestamp();
    }

    synchronized void shutdown() {
        applied.clear();
        left.clear();
    }
}

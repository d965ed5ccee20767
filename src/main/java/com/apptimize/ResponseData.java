package com.apptimize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The variants the device is in (by variant id) and the variants it left, with the time of the data;
 * from the StatsTracker also the tracked metrics: how often each was tracked and the total of its values.
 */
class ResponseData {
    private final Map<Long, Variant> appliedVariants;
    private final List<Variant> rolloutChanges;
    private final long timestamp;
    private final Map<String, Long> counts;
    private final Map<String, Double> totals;

    ResponseData(Map<Long, Variant> appliedVariants, List<Variant> rolloutChanges, long timestamp) {
        this(appliedVariants, rolloutChanges, timestamp, new HashMap<String, Long>(), new HashMap<String, Double>());
    }

    ResponseData(Map<Long, Variant> appliedVariants, List<Variant> rolloutChanges, long timestamp,
                 Map<String, Long> counts, Map<String, Double> totals) {
        this.appliedVariants = appliedVariants;
        this.rolloutChanges = rolloutChanges;
        this.timestamp = timestamp;
        this.counts = counts;
        this.totals = totals;
    }

    Map<Long, Variant> getAppliedVariants() {
        return appliedVariants;
    }

    List<Variant> getRolloutChanges() {
        return rolloutChanges;
    }

    long getTimestamp() {
        return timestamp;
    }

    /** Per metric name, how often it was tracked. */
    Map<String, Long> getCounts() {
        return counts;
    }

    /** Per metric name, the sum of its tracked values. */
    Map<String, Double> getTotals() {
        return totals;
    }
}

package com.apptimize;

import java.util.List;
import java.util.Map;

/**
 * The variants the device is in (by variant id) and the variants it left, with the time of the data.
 */
class ResponseData {
    private final Map<Long, Variant> appliedVariants;
    private final List<Variant> rolloutChanges;
    private final long timestamp;

    ResponseData(Map<Long, Variant> appliedVariants, List<Variant> rolloutChanges, long timestamp) {
        this.appliedVariants = appliedVariants;
        this.rolloutChanges = rolloutChanges;
        this.timestamp = timestamp;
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
}

/*
 * Holds a pair of longs that are read from and written to a two-element JSON array, start first
 * and end second.
 */
package com.apptimize;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A range [start, end) of rollout buckets, written as [start, end].
 */
public class IntRange {
    private final long start;
    private final long end;

    IntRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Elements past index 1 are ignored. A missing or non-numeric element makes getLong throw
     * JSONException, so [5] fails.
     */
    public static IntRange fromJson(JSONArray json) throws JSONException {
        return new IntRange(json.getLong(0), json.getLong(1));
    }

    public JSONArray toJson() {
        return new JSONArray().put(start).put(end);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}

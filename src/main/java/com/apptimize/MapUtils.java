package com.apptimize;

import java.util.Map;

/**
 * Map helpers of the event log.
 */
class MapUtils {
    /** Whether both maps hold the same entries (two nulls count as the same). */
    static boolean sameEntries(Map<?, ?> a, Map<?, ?> b) {
        return a == null ? b == null : a.equals(b);
    }
}

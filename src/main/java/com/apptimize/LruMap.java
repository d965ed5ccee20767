/*
 * Map capped at maxEntries that drops its least recently accessed entry after an insert.
 */
package com.apptimize;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxEntries;

    public LruMap(int maxEntries) {
        // With access order, reads also count: with maxEntries 2, a third put evicts the entry
        // touched least recently.
        super(maxEntries, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> entry) {
        return size() > this.maxEntries;
    }
}

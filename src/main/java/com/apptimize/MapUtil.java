package com.apptimize;

import java.util.Map;

/**
 * Compares maps of JSON-like values (an Integer equals the same Long).
 */
final class MapUtil {
    private MapUtil() {
    }

    static boolean areEqual(Map<String, Object> a, Map<String, Object> b) {
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (Map.Entry<String, Object> entry : a.entrySet()) {
            if (!JsonUtils.equalsJson(entry.getValue(), b.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }
}

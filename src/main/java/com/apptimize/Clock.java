package com.apptimize;

/**
 * Time and small comparisons the engine uses.
 */
class Clock {
    private Clock() {
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Null-safe string equality. */
    static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

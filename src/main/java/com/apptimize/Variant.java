package com.apptimize;

/**
 * A variant the device is in, and since when.
 */
class Variant {
    private final long id;
    private final long startTime;

    Variant(long id, long startTime) {
        this.id = id;
        this.startTime = startTime;
    }

    long getId() {
        return id;
    }

    long getStartTime() {
        return startTime;
    }
}

package com.apptimize;

/**
 * Keeps the config data (properties and ids) the last evaluation of the config collected; snapshots
 * carry it as the context conditions read.
 */
class CacheWriter {
    /**
     * Volatile, so readers on other threads see the latest write. It starts as ConfigData.DEFAULT.
     */
    private volatile ConfigData current = ConfigData.DEFAULT;

    void write(ConfigData data) {
        current = data;
    }

    /** The config data as of the last evaluation. */
    ConfigData getData() {
        return current;
    }
}

package com.apptimize;

/**
 * Merges the config data (extras) of the groups an evaluation lets the user in, for the CacheWriter to keep.
 */
class DiskCoder {
    private final ConfigBuilder builder = ConfigBuilder.createDefault();

    static DiskCoder create() {
        return new DiskCoder();
    }

    void add(ConfigData data) {
        builder.merge(data);
    }

    ConfigData build() {
        return builder.build();
    }
}

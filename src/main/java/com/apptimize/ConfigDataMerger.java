package com.apptimize;

/**
 * Merges the config data (extras) of the groups an evaluation lets the user in, for the CacheWriter to keep.
 */
class ConfigDataMerger {
    private final ConfigBuilder builder = ConfigBuilder.createDefault();

    static ConfigDataMerger create() {
        return new ConfigDataMerger();
    }

    void add(ConfigData data) {
        // Every add merges into one builder, so build gives everything added so far.
        builder.merge(data);
    }

    ConfigData build() {
        return builder.build();
    }
}

/*
 * Fluent builder base holding a server time and a first and last sequence number. Each setter
 * stores its long as given, with no range or ordering checks, and returns self() for chaining.
 * build() passes the builder itself to the TimeoutConfig constructor. The raw-typed static getters
 * expose the three fields, and any value never set stays 0.
 */
package com.apptimize;

public abstract class TimeoutConfigBuilder<T extends TimeoutConfigBuilder<T>> extends AbstractBuilder2<T, TimeoutConfig> {
    private long serverTime;
    private long firstSequence;
    private long lastSequence;

    public TimeoutConfigBuilder(LogEventType type) {
        super(type);
    }

    public T setServerTime(long serverTime) {
        this.serverTime = serverTime;
        return self();
    }

    public T setFirstSequence(long firstSequence) {
        this.firstSequence = firstSequence;
        return self();
    }

    public T setLastSequence(long lastSequence) {
        this.lastSequence = lastSequence;
        return self();
    }

    @Override
    public TimeoutConfig build() {
        return new TimeoutConfig(this);
    }

    static long getServerTime(TimeoutConfigBuilder builder) {
        return builder.serverTime;
    }

    static long getFirstSequence(TimeoutConfigBuilder builder) {
        return builder.firstSequence;
    }

    static long getLastSequence(TimeoutConfigBuilder builder) {
        return builder.lastSequence;
    }
}

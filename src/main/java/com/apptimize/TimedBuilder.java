/*
 * Builds a TimedEvent by adding start and end times to the shared fields. build() passes the
 * builder to TimedEvent. Both times default to 0 and are stored as given, with no ordering between
 * them enforced here.
 */
package com.apptimize;

public abstract class TimedBuilder<T extends TimedBuilder<T>> extends AbstractBuilder2<T, TimedEvent> {

    private long startTime;
    private long endTime;

    public TimedBuilder(LogEventType type) {
        super(type);
    }

    public T setStartTime(long startTime) {
        this.startTime = startTime;
        return self();
    }

    public T setEndTime(long endTime) {
        this.endTime = endTime;
        return self();
    }

    @Override
    public TimedEvent build() {
        return new TimedEvent(this);
    }

    static long getStartTime(TimedBuilder builder) {
        return builder.startTime;
    }

    static long getEndTime(TimedBuilder builder) {
        return builder.endTime;
    }
}

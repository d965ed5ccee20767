/*
 * Builds a TimedItemEvent by adding a duration and a target Item to the shared fields. build()
 * passes the builder to TimedItemEvent, and the static getters expose both values. Duration stays
 * 0 and target null until set.
 */
package com.apptimize;

public abstract class TargetBuilder<T extends TargetBuilder<T>> extends AbstractBuilder2<T, TimedItemEvent> {
    private long duration;
    private Item target;

    public TargetBuilder(LogEventType type) {
        super(type);
    }

    public T setDuration(long duration) {
        this.duration = duration;
        return self();
    }

    public T setTarget(Item target) {
        this.target = target;
        return self();
    }

    @Override
    public TimedItemEvent build() {
        return new TimedItemEvent(this);
    }

    static long getDuration(TargetBuilder builder) {
        return builder.duration;
    }

    static Item getTarget(TargetBuilder builder) {
        return builder.target;
    }
}

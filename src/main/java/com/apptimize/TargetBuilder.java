package com.apptimize;

public abstract class TargetBuilder<T extends TargetBuilder<T>> extends AbstractBuilder2<T, TimedItemEvent> {
    private long rank;
    private Item target;

    public TargetBuilder(LogEventType client) {
        super(client);
    }

    public T setRank(long rank) {
        this.rank = rank;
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

    static long _access$1300(TargetBuilder builder) {
        return builder.rank;
    }

    static Item _access$1400(TargetBuilder builder) {
        return builder.target;
    }
}

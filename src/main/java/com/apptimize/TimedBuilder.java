package com.apptimize;

public abstract class TimedBuilder<T extends TimedBuilder<T>> extends AbstractBuilder2<T, TimedEvent> {

    private long delayMillis;
    private long timeoutMillis;

    public TimedBuilder(LogEventType client) {
        super(client);
    }

    public T setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
        return self();
    }

    public T setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return self();
    }

    @Override
    public TimedEvent build() {
        return new TimedEvent(this);
    }

    static long _access$1800(TimedBuilder builder) {
        return builder.delayMillis;
    }

    static long _access$1900(TimedBuilder builder) {
        return builder.timeoutMillis;
    }
}

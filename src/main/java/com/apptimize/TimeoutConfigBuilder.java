package com.apptimize;

public abstract class TimeoutConfigBuilder<T extends TimeoutConfigBuilder<T>> extends AbstractBuilder2<T, TimeoutConfig> {
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public TimeoutConfigBuilder(LogEventType context) {
        super(context);
    }

    public T setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return self();
    }

    public T setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return self();
    }

    public T setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return self();
    }

    @Override
    public TimeoutConfig build() {
        return new TimeoutConfig(this);
    }

    static long getConnectTimeout(TimeoutConfigBuilder builder) {
        return builder.connectTimeout;
    }

    static long getReadTimeout(TimeoutConfigBuilder builder) {
        return builder.readTimeout;
    }

    static long getWriteTimeout(TimeoutConfigBuilder builder) {
        return builder.writeTimeout;
    }
}

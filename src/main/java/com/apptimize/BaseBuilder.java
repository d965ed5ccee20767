package com.apptimize;

public abstract class BaseBuilder<T extends BaseBuilder<T>> extends AbstractBuilder2<T, DefaultRequest> {

    public BaseBuilder(LogEventType client) {
        super(client);
    }

    @Override
    public DefaultRequest build() {
        return new DefaultRequest(this);
    }
}

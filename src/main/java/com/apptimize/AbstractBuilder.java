package com.apptimize;

public abstract class AbstractBuilder<T extends AbstractBuilder<T>> extends AbstractBuilder2<T, RequestImpl> {

    public AbstractBuilder(LogEventType context) {
        super(context);
    }

    @Override
    public RequestImpl build() {
        return new RequestImpl(this);
    }
}

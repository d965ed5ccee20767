/*
 * Fixes the event type to DefaultRequest; build() hands this builder to the DefaultRequest
 * constructor.
 */
package com.apptimize;

public abstract class BaseBuilder<T extends BaseBuilder<T>> extends AbstractBuilder2<T, DefaultRequest> {

    public BaseBuilder(LogEventType type) {
        super(type);
    }

    @Override
    public DefaultRequest build() {
        return new DefaultRequest(this);
    }
}

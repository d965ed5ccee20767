/*
 * Fixes the builder's product type to ParamsUpdate, which build constructs by passing the builder
 * itself.
 */
package com.apptimize;

public abstract class AbstractBuilder<T extends AbstractBuilder<T>> extends AbstractBuilder2<T, ParamsUpdate> {

    public AbstractBuilder(LogEventType type) {
        super(type);
    }

    @Override
    public ParamsUpdate build() {
        return new ParamsUpdate(this);
    }
}

/*
 * Concrete BaseBuilder; self() returns this, so build() at the end of a chain yields a
 * DefaultRequest.
 */
package com.apptimize;

public class StandardBuilder extends BaseBuilder<StandardBuilder> {

    protected StandardBuilder(LogEventType type) {
        super(type);
    }

    @Override
    public StandardBuilder self() {
        return this;
    }
}

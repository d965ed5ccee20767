/*
 * Concrete TimedBuilder whose self() returns this, closing the fluent chain type.
 */
package com.apptimize;

class ValueBuilder extends TimedBuilder<ValueBuilder> {
    protected ValueBuilder(LogEventType type) {
        super(type);
    }

    @Override
    protected ValueBuilder self() {
        return this;
    }
}

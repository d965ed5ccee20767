/*
 * Concrete TimeoutConfigBuilder; self() returns this, so inherited setters chain on
 * ExtendedBuilder.
 */
package com.apptimize;

class ExtendedBuilder extends TimeoutConfigBuilder<ExtendedBuilder> {

    protected ExtendedBuilder(LogEventType type) {
        super(type);
    }

    @Override
    protected ExtendedBuilder self() {
        return this;
    }
}

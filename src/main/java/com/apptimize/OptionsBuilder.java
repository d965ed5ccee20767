/*
 * Closes the IdsBuilder self-type chain, so self returns this instance.
 */
package com.apptimize;

class OptionsBuilder extends IdsBuilder<OptionsBuilder> {
    protected OptionsBuilder(LogEventType type) {
        super(type);
    }

    @Override
    protected OptionsBuilder self() {
        return this;
    }
}

/*
 * Closes the ListRequestBuilder self-type chain, so self returns this instance.
 */
package com.apptimize;

class SimpleBuilder extends ListRequestBuilder<SimpleBuilder> {
    protected SimpleBuilder(LogEventType type) {
        super(type);
    }

    @Override
    protected SimpleBuilder self() {
        return this;
    }
}

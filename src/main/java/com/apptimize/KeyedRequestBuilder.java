/*
 * The concrete builder of keyed events; self returns this for chained setters.
 */
package com.apptimize;

class KeyedRequestBuilder extends KeyedBuilder<KeyedRequestBuilder> {
    protected KeyedRequestBuilder(LogEventType type) {
        super(type);
    }

    @Override
    protected KeyedRequestBuilder self() {
        return this;
    }
}

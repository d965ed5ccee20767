package com.apptimize;

class KeyedRequestBuilder extends KeyedBuilder<KeyedRequestBuilder> {
    protected KeyedRequestBuilder(LogEventType context) {
        super(context);
    }

    @Override
    protected KeyedRequestBuilder self() {
        return this;
    }
}

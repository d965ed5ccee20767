package com.apptimize;

class ExtendedBuilder extends TimeoutConfigBuilder<ExtendedBuilder> {

    protected ExtendedBuilder(LogEventType client) {
        super(client);
    }

    @Override
    protected ExtendedBuilder self() {
        return this;
    }
}

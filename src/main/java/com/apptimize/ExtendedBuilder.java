package com.apptimize;

class ExtendedBuilder extends TimeoutConfigBuilder<ExtendedBuilder> {

    protected ExtendedBuilder(ApptimizeContext client) {
        super(client);
    }

    @Override
    protected ExtendedBuilder self() {
        return this;
    }
}

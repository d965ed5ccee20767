package com.apptimize;

public class StandardBuilder extends BaseBuilder<StandardBuilder> {

    protected StandardBuilder(LogEventType client) {
        super(client);
    }

    @Override
    public StandardBuilder self() {
        return this;
    }
}

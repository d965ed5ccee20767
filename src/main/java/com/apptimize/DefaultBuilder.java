package com.apptimize;

class DefaultBuilder extends NamedBuilder<DefaultBuilder> {

    protected DefaultBuilder(LogEventType client) {
        super(client);
    }

    @Override
    protected DefaultBuilder self() {
        return this;
    }
}

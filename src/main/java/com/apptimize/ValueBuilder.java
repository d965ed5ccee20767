package com.apptimize;

class ValueBuilder extends TimedBuilder<ValueBuilder> {
    protected ValueBuilder(LogEventType context) {
        super(context);
    }

    @Override
    protected ValueBuilder self() {
        return this;
    }
}

package com.apptimize;

class OptionsBuilder extends IdsBuilder<OptionsBuilder> {
    protected OptionsBuilder(LogEventType context) {
        super(context);
    }

    @Override
    protected OptionsBuilder self() {
        return this;
    }
}

package com.apptimize;

class SimpleBuilder extends ListBuilder2<SimpleBuilder> {
    protected SimpleBuilder(LogEventType context) {
        super(context);
    }

    @Override
    protected SimpleBuilder self() {
        return this;
    }
}

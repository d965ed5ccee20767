package com.apptimize;

class SimpleBuilder extends ListRequestBuilder<SimpleBuilder> {
    protected SimpleBuilder(LogEventType context) {
        super(context);
    }

    @Override
    protected SimpleBuilder self() {
        return this;
    }
}

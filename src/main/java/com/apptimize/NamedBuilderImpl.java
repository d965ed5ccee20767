package com.apptimize;

class NamedBuilderImpl extends NamedBuilder2<NamedBuilderImpl> {
    protected NamedBuilderImpl(LogEventType context) {
        super(context);
    }

    @Override
    protected NamedBuilderImpl self() {
        return this;
    }


}

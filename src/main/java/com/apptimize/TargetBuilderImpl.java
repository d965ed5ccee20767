package com.apptimize;

class TargetBuilderImpl extends TargetBuilder<TargetBuilderImpl> {
    protected TargetBuilderImpl(LogEventType context) {
        super(context);
    }

    @Override
    protected TargetBuilderImpl self() {
        return this;
    }
}

package com.apptimize;

class SimpleBuilder2 extends TargetBuilder<SimpleBuilder2> {
    protected SimpleBuilder2(LogEventType context) {
        super(context);
    }

    @Override
    protected SimpleBuilder2 self() {
        return this;
    }
}

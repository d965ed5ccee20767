package com.apptimize;

class SimpleBuilder extends ListBuilder2<SimpleBuilder> {
    protected SimpleBuilder(ApptimizeContext context) {
        super(context);
    }

    @Override
    protected SimpleBuilder self() {
        return this;
    }
}

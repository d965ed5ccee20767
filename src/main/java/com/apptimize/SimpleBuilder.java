package com.apptimize;

class SimpleBuilder extends ListRequestBuilder<SimpleBuilder> {
    protected SimpleBuilder(ApptimizeContext context) {
        super(context);
    }

    @Override
    protected SimpleBuilder self() {
        return this;
    }
}

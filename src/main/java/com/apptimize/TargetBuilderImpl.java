package com.apptimize;

class TargetBuilderImpl extends TargetBuilder<TargetBuilderImpl> {
    protected TargetBuilderImpl(ApptimizeContext context) {
        super(context);
    }

    @Override
    protected TargetBuilderImpl self() {
        return this;
    }
}

package com.apptimize;

class NamedBuilderImpl extends NamedBuilder2<NamedBuilderImpl> {
    protected NamedBuilderImpl(ApptimizeContext context) {
        super(context);
    }

    @Override
    protected NamedBuilderImpl self() {
        return this;
    }


}

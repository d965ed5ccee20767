package com.apptimize;

class NamedBuilderImpl extends StringAttributeBuilder<NamedBuilderImpl> {
    protected NamedBuilderImpl(ApptimizeContext context) {
        super(context);
    }

    @Override
    protected NamedBuilderImpl self() {
        return this;
    }


}

package com.apptimize;

class NamedBuilderImpl extends StringAttributeBuilder<NamedBuilderImpl> {
    protected NamedBuilderImpl(LogEventType context) {
        super(context);
    }

    @Override
    protected NamedBuilderImpl self() {
        return this;
    }


}

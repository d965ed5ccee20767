package com.apptimize;

class OptionsBuilder extends IdsBuilder<OptionsBuilder> {
    protected OptionsBuilder(ApptimizeContext context) {
        super(context);
    }

    @Override
    protected OptionsBuilder self() {
        return this;
    }
}

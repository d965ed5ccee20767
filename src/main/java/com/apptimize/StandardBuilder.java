package com.apptimize;

public class StandardBuilder extends BaseBuilder<StandardBuilder> {

    protected StandardBuilder(ApptimizeContext client) {
        super(client);
    }

    @Override
    public StandardBuilder self() {
        return this;
    }
}

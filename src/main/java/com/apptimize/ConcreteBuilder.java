package com.apptimize;

public class ConcreteBuilder extends AbstractBuilder<ConcreteBuilder> {

    protected ConcreteBuilder(ApptimizeContext context) {
        super(context);
    }

    @Override
    public ConcreteBuilder self() {
        return this;
    }

}

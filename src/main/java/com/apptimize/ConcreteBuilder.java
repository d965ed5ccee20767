package com.apptimize;

public class ConcreteBuilder extends AbstractBuilder<ConcreteBuilder> {

    protected ConcreteBuilder(LogEventType context) {
        super(context);
    }

    @Override
    public ConcreteBuilder self() {
        return this;
    }

}

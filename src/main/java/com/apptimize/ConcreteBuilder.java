/*
 * Closes the self-typed builder chain, so self returns this ConcreteBuilder instance.
 */
package com.apptimize;

public class ConcreteBuilder extends AbstractBuilder<ConcreteBuilder> {

    protected ConcreteBuilder(LogEventType type) {
        super(type);
    }

    @Override
    public ConcreteBuilder self() {
        return this;
    }

}

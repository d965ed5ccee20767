/*
 * Fluent builder base holding one name, which setName stores and then returns self() for chaining.
 * build() passes the builder itself to the StringAttributeEvent constructor. The static getter
 * exposes the name, which is null if never set.
 */
package com.apptimize;

public abstract class StringAttributeBuilder<T extends StringAttributeBuilder<T>> extends AbstractBuilder2<T, StringAttributeEvent> {
    private String name;

    public StringAttributeBuilder(LogEventType type) {
        super(type);
    }

    public T setName(String name) {
        this.name = name;
        return self();
    }

    @Override
    public StringAttributeEvent build() {
        return new StringAttributeEvent(this);
    }

    static String getName(StringAttributeBuilder builder) {
        return builder.name;
    }
}

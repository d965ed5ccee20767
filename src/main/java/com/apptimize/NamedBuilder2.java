package com.apptimize;

public abstract class NamedBuilder2<T extends NamedBuilder2<T>> extends AbstractBuilder2<T, StringAttributeEvent> {
    private String name;

    public NamedBuilder2(LogEventType context) {
        super(context);
    }

    public T setName(String name) {
        this.name = name;
        return self();
    }

    @Override
    public StringAttributeEvent build() {
        return new StringAttributeEvent(this);
    }

    static String getName(NamedBuilder2 builder) {
        return builder.name;
    }
}

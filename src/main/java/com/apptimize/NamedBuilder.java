/*
 * Builds a MapEvent by adding a name and a property map to the shared fields. build() hands the
 * builder to MapEvent, and the raw-typed static getters read these fields from any builder in this
 * family.
 */
package com.apptimize;

import java.util.Map;

public abstract class NamedBuilder<T extends NamedBuilder<T>> extends AbstractBuilder2<T, MapEvent> {
    private String name;
    private Map<String, Object> properties;

    public NamedBuilder(LogEventType type) {
        super(type);
    }

    public T setName(String name) {
        this.name = name;
        return self();
    }

    public T setProperties(Map<String, Object> properties) {
        this.properties = properties;
        return self();
    }

    @Override
    public MapEvent build() {
        return new MapEvent(this);
    }

    static String getName(NamedBuilder builder) {
        return builder.name;
    }

    static Map<String, Object> getProperties(NamedBuilder builder) {
        return builder.properties;
    }
}

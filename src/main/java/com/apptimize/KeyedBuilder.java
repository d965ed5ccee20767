/*
 * Builds a KeyedRequest by adding a key, a Rule and a parameter map to the shared event fields.
 * build() passes the builder to the KeyedRequest constructor, and the static getters return the
 * stored fields.
 */
package com.apptimize;

import java.util.Map;

public abstract class KeyedBuilder<T extends KeyedBuilder<T>> extends AbstractBuilder2<T, KeyedRequest> {
    private String key;
    private Rule rule;
    private Map<String, Object> params;

    public KeyedBuilder(LogEventType type) {
        super(type);
    }

    public T setKey(String key) {
        this.key = key;
        return self();
    }

    public T setRule(Rule rule) {
        this.rule = rule;
        return self();
    }

    /**
     * This map is separate from the extras map set through setExtras; getEventParams returns this
     * one.
     */
    public T setParams(Map<String, Object> params) {
        this.params = params;
        return self();
    }

    @Override
    public KeyedRequest build() {
        return new KeyedRequest(this);
    }

    static String getKey(KeyedBuilder<?> builder) {
        return builder.key;
    }

    static Rule getRule(KeyedBuilder<?> builder) {
        return builder.rule;
    }

    static Map<String, Object> getEventParams(KeyedBuilder<?> builder) {
        return builder.params;
    }
}

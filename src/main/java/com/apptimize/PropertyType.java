package com.apptimize;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The type of a property value, as a change's "type" names it: reads the JSON value as what the property
 * takes and writes it back for the dashboard.
 */
class PropertyType<T> {
    /**
     * Must be declared before the constants: static fields initialize in order, and each
     * constructor puts into this map.
     */
    private static final Map<String, PropertyType<?>> byName = new HashMap<String, PropertyType<?>>();

    static final PropertyType<Boolean> BOOLEAN = new PropertyType<Boolean>("boolean", Boolean.class);
    static final PropertyType<Integer> INTEGER = new PropertyType<Integer>("int", Integer.class);
    static final PropertyType<Float> FLOAT = new PropertyType<Float>("float", Float.class);
    static final PropertyType<String> STRING = new PropertyType<String>("string", String.class);
    static final PropertyType<JSONObject> DRAWABLE = new PropertyType<JSONObject>("drawable", JSONObject.class);
    static final PropertyType<JSONObject> STATE_LIST = new PropertyType<JSONObject>("stateList", JSONObject.class);
    /** A type this SDK does not know; its changes are skipped. */
    static final PropertyType<Object> UNSUPPORTED = new PropertyType<Object>(null, Object.class);

    final String name;
    private final Class<T> type;

    PropertyType(String name, Class<T> type) {
        this.name = name;
        this.type = type;
        if (name != null) {
            // A later type with the same name replaces the earlier one here.
            byName.put(name, this);
        }
    }

    static PropertyType<?> forName(String name) {
        PropertyType<?> state = byName.get(name);
        return state != null ? state : UNSUPPORTED;
    }

    T fromJson(Object json) {
        if (type == Integer.class) {
            // Any Number is narrowed, so 2.7 becomes 2. A non-Number throws ClassCastException,
            // and null throws NullPointerException.
            return type.cast(Integer.valueOf(((Number) json).intValue()));
        }
        if (type == Float.class) {
            return type.cast(Float.valueOf(((Number) json).floatValue()));
        }
        // The value must already be of the class; null passes through as null.
        return type.cast(json);
    }

    Object toJson(T value) {
        // Values go back to JSON unchanged.
        return value;
    }
}

package com.apptimize;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The type of a property value, as a change's "type" names it: reads the JSON value as what the property
 * takes and writes it back for the dashboard.
 */
class ExperimentState<T> {
    private static final Map<String, ExperimentState<?>> byName = new HashMap<String, ExperimentState<?>>();

    static final ExperimentState<Boolean> BOOLEAN = new ExperimentState<Boolean>("boolean", Boolean.class);
    static final ExperimentState<Integer> INTEGER = new ExperimentState<Integer>("int", Integer.class);
    static final ExperimentState<Float> FLOAT = new ExperimentState<Float>("float", Float.class);
    static final ExperimentState<String> STRING = new ExperimentState<String>("string", String.class);
    static final ExperimentState<JSONObject> DRAWABLE = new ExperimentState<JSONObject>("drawable", JSONObject.class);
    static final ExperimentState<JSONObject> STATE_LIST = new ExperimentState<JSONObject>("stateList", JSONObject.class);
    /** A type this SDK does not know; its changes are skipped. */
    static final ExperimentState<Object> UNSUPPORTED = new ExperimentState<Object>(null, Object.class);

    final String name;
    private final Class<T> type;

    ExperimentState(String name, Class<T> type) {
        this.name = name;
        this.type = type;
        if (name != null) {
            byName.put(name, this);
        }
    }

    static ExperimentState<?> forName(String name) {
        ExperimentState<?> state = byName.get(name);
        return state != null ? state : UNSUPPORTED;
    }

    T fromJson(Object json) {
        if (type == Integer.class) {
            return type.cast(Integer.valueOf(((Number) json).intValue()));
        }
        if (type == Float.class) {
            return type.cast(Float.valueOf(((Number) json).floatValue()));
        }
        return type.cast(json);
    }

    Object toJson(T value) {
        return value;
    }
}

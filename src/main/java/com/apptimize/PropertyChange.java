package com.apptimize;

import org.json.JSONObject;

/**
 * A property change: the property, the type of its value and the value, as the metadata gives them.
 */
class PropertyChange extends ActionListener {
    private static final String PROPERTY = "property";
    private static final String TYPE = "type";
    private static final String VALUE = "value";

    private final String property;
    private final PropertyType<?> type;
    private final Object value;

    PropertyChange(JSONObject json) {
        // A type name this SDK does not register becomes UNSUPPORTED. A missing value stays null.
        this(json.optString(PROPERTY), PropertyType.forName(json.optString(TYPE)), json.opt(VALUE));
    }

    PropertyChange(String property, PropertyType<?> type, Object value) {
        this.property = property;
        this.type = type;
        this.value = value;
    }

    String getProperty() {
        return property;
    }

    PropertyType<?> getType() {
        return type;
    }

    Object getValue() {
        return value;
    }
}

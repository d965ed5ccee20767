package com.apptimize;

import org.json.JSONObject;

/**
 * A property change: the property, the type of its value and the value, as the metadata gives them.
 */
class ExperimentAction extends ActionListener {
    private static final String PROPERTY = "property";
    private static final String TYPE = "type";
    private static final String VALUE = "value";

    private final String property;
    private final ExperimentState<?> state;
    private final Object value;

    ExperimentAction(JSONObject json) {
        this(json.optString(PROPERTY), ExperimentState.forName(json.optString(TYPE)), json.opt(VALUE));
    }

    ExperimentAction(String property, ExperimentState<?> state, Object value) {
        this.property = property;
        this.state = state;
        this.value = value;
    }

    String getProperty() {
        return property;
    }

    ExperimentState<?> getState() {
        return state;
    }

    Object getValue() {
        return value;
    }
}

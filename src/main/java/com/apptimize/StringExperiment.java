package com.apptimize;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A string variable's value for the enrolled variant, with the app's default string the server recorded for it.
 */
class StringExperiment extends ExperimentData {
    static final String TYPE = "string";

    private final String stringValue;

    StringExperiment(String key, Object value, boolean isDefault, String stringValue) {
        super(key, TYPE, value, isDefault);
        this.stringValue = stringValue;
    }

    String getStringValue() {
        return stringValue;
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        json.putOpt("stringValue", stringValue);
        return json;
    }
}

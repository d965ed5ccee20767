package com.apptimize;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A variable value that overrides the value another part of the config gives the same key.
 */
class ExperimentDataOverride extends ExperimentData {
    ExperimentDataOverride(String key, String type, Object value, boolean isDefault) {
        super(key, type, value, isDefault);
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        return super.toJson().put("override", true);
    }
}

package com.apptimize;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A variable value in the legacy form, from a config written before typed variables ("legacy": true).
 */
class LegacyExperimentData extends ExperimentData {
    LegacyExperimentData(String key, String type, Object value, boolean isDefault) {
        super(key, type, value, isDefault);
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        return super.toJson().put("legacy", true);
    }
}

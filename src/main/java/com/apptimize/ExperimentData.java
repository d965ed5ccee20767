package com.apptimize;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A variable's value as a variant or the config sets it: its key, type, value and whether it is
 * the variable's default.
 */
class ExperimentData extends Action {
    private final String key;
    private final String type;
    private final Object value;
    private final boolean isDefault;

    ExperimentData(String key, String type, Object value, boolean isDefault) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.isDefault = isDefault;
    }

    static ExperimentData fromJson(JSONObject json) {
        String key = json.optString("key");
        String type = json.optString("type");
        boolean isDefault = json.optBoolean("default");
        if (json.optBoolean("override")) {
            return new ExperimentDataOverride(key, type, json.opt("value"), isDefault);
        }
        if (json.optBoolean("legacy")) {
            return new LegacyExperimentData(key, type, json.opt("value"), isDefault);
        }
        return new ExperimentData(key, type, json.opt("value"), isDefault);
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        return new JSONObject().put("type", type).put("key", key).put("value", value).put("default", isDefault);
    }

    String getKey() {
        return key;
    }

    String getType() {
        return type;
    }

    // an "array" or "dictionary" value goes to the app as a List or a Map
    Object getValue() {
        if (value instanceof JSONArray) {
            return JsonUtils.toList((JSONArray) value);
        }
        if (value instanceof Long && VariableHelper.INT.equals(type)) {
            return ((Long) value).intValue(); // a state replayed from the main process holds its ints as longs
        }
        return value instanceof JSONObject ? JsonUtils.toMap((JSONObject) value) : value;
    }

    boolean isDefault() {
        return isDefault;
    }
}

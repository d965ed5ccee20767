/*
 * Reads a node's conditions from its "conditions" array, and writes them back under that key only
 * when the list has entries.
 */
package com.apptimize;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A node's targeting: conditions that must all match, read from and written to the node's JSON.
 */
public class DeviceFilter {
    private final String key;
    private final List<Condition> conditions;

    DeviceFilter(String key, List<Condition> conditions) {
        this.key = key;
        this.conditions = conditions;
    }

    public static DeviceFilter fromJson(JSONObject json, AppContext context) throws JSONException {
        // The context argument is not used, and optJSONArray yields null when the key is absent or
        // its value is not an array.
        return new DeviceFilter("conditions", Condition.listFromJson(json.optJSONArray("conditions")));
    }

    public void writeTo(JSONObject json) throws JSONException {
        if (!conditions.isEmpty()) {
            json.put(key, Condition.listToJson(conditions));
        }
    }

    public List<Condition> getConditions() {
        return conditions;
    }
}

package com.apptimize;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A node's override conditions: when any of them matches, the node is in even where its other conditions
 * or its parent's fail.
 */
public class Audience extends DeviceFilter {

    Audience(List<Condition> conditions) {
        super("overrideConditions", conditions);
    }

    public static Audience fromJson(JSONObject json, AppContext context) throws JSONException {
        return new Audience(Condition.listFromJson(json.optJSONArray("overrideConditions")));
    }
}

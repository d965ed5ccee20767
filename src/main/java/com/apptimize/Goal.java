/*
 * Reads a named flag and its conditions from JSON and writes them back the same way; as a
 * Composite it is a leaf that hands only itself to a visitor.
 */
package com.apptimize;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named flag of the document: on for the users who match all its conditions (FeatureFlags' flags).
 */
public class Goal implements Composite {
    private final String name;
    private final DeviceFilter conditions;

    private Goal(String name, DeviceFilter conditions) {
        this.name = name;
        this.conditions = conditions;
    }

    public static Goal fromJson(JSONObject json, AppContext context) throws JSONException {
        // Throws JSONException when "name" is missing; the conditions are parsed from this same
        // object, not a nested one, and serialize writes them back into it.
        return new Goal(json.getString("name"), DeviceFilter.fromJson(json, context));
    }

    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject().put("name", name);
        conditions.writeTo(json);
        return json;
    }

    public String getName() {
        return name;
    }

    public List<Condition> getConditions() {
        return conditions.getConditions();
    }

    @Override
    public boolean accept(Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public List<Composite> getChildren() {
        // A leaf, so visitors reach no further nodes through a goal.
        return Collections.emptyList();
    }
}

/*
 * Decodes an action from JSON by its "type" field into a visual change, a test value, a string
 * experiment or a plain variable value, and builds or quotes the engine's keys. Every action is a
 * leaf of the Composite tree that visitors walk.
 */
package com.apptimize;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a variant or payload does: a variable value (ExperimentData) or a visual change
 * (TriggerAction). Also builds and prints the engine's variable keys.
 */
public abstract class Action implements Composite {
    public static int flag;

    static final String TYPE_KEY = "type";
    static final String VISUAL = "visual";

    public abstract JSONObject toJson();

    /**
     * Each branch reads the fields its kind needs; getString throws JSONException when a required
     * "key" or "value" is absent.
     */
    public static Action fromJson(JSONObject json, AppContext context) throws JSONException {
        String type = json.optString(TYPE_KEY);
        if (VISUAL.equals(type)) {
            return TriggerAction.fromJson(json, context);
        }
        if (TestData.TYPE.equals(type)) {
            return new TestData(json.getString("key"), json.getString("value"), json.optBoolean("default"),
                    optLong(json, "experimentId"), optLong(json, "variantId"));
        }
        if (StringExperiment.TYPE.equals(type)) {
            return new StringExperiment(json.getString("key"), json.opt("value"), json.optBoolean("default"),
                    json.optString("stringValue", null));
        }
        // Any other type, including a missing one (optString gives ""), is read as a plain
        // variable value.
        return ExperimentData.fromJson(json);
    }

    /**
     * Gives null for an absent id, so it stays distinct from an id of 0.
     */
    private static Long optLong(JSONObject json, String key) throws JSONException {
        return json.has(key) ? Long.valueOf(json.getLong(key)) : null;
    }

    /**
     * The engine's key of a variable or test: kind, optional namespace and name.
     */
    public static String create(String kind, String namespace, String name) {
        // For example, ("var", "ns", "x") gives "var:ns:x" and ("var", null, "x") gives "var:x".
        return kind + ":" + (namespace == null ? "" : namespace + ":") + name;
    }

    public static String create(String key) {
        return describe(key);
    }

    /**
     * Quotes a key for messages, e.g. abc becomes 'abc'.
     */
    public static String describe(String key) {
        return "'" + key + "'";
    }

    public static String describeKey(String key) {
        return describe(key);
    }

    @Override
    public boolean accept(Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * With no children, a traversal visits the action itself and goes no deeper.
     */
    @Override
    public List<Composite> getChildren() {
        return Collections.emptyList();
    }
}

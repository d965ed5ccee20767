/*
 * Reads a payload from its server JSON and writes it back with the same four keys: id, name,
 * optional timestamp and the actions array, each action parsed with the app context. As a
 * Composite, it lets a visitor see it and offers its actions as read-only children.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payload of the document: actions (variable values, visual changes) given to every user the
 * document targets, outside any experiment.
 */
public class Payload implements Composite {
    final long id;
    final String name;
    final Long timestamp;
    final List<Action> data;

    private Payload(long id, String name, Long timestamp, List<Action> data) {
        this.id = id;
        this.name = name;
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * If "actions" is missing, the result is an empty list. A missing "id" throws JSONException,
     * and a missing "name" takes optString's default.
     */
    public static Payload fromJson(JSONObject json, AppContext context) throws JSONException {
        List<Action> actions = new ArrayList<Action>();
        JSONArray array = json.optJSONArray("actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            actions.add(Action.fromJson(array.getJSONObject(i), context));
        }
        // The timestamp stays null when the key is absent, so getTimestamp can tell absent apart
        // from zero.
        return new Payload(json.getLong("id"), json.optString("name"),
                json.has("timestamp") ? Long.valueOf(json.getLong("timestamp")) : null, actions);
    }

    public JSONObject serialize() throws JSONException {
        JSONArray actions = new JSONArray();
        for (Action action : data) {
            actions.put(action.toJson());
        }
        // A null timestamp makes JSONObject.put remove the key, so fromJson reads it back as
        // absent.
        return new JSONObject().put("id", id).put("name", name).put("timestamp", timestamp).put("actions", actions);
    }

    public long getId() {
        return id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean accept(Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public List<Composite> getChildren() {
        return Collections.<Composite>unmodifiableList(data);
    }
}

package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A typed record with an id and a weight that writes itself as JSON.
 */
public abstract class Record {
    final long id;
    final double weight;

    protected Record(long id, double weight) {
        this.id = id;
        this.weight = weight;
    }

    protected abstract void writeFields(JSONObject json);

    protected abstract String getType();

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("type", getType()).put("id", id).put("weight", weight);
        writeFields(json);
        return json;
    }
}

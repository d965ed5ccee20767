package com.apptimize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the event log, as its builder made it: kind, sequence number, time, uptime, session, user id
 * and params, followed by the fields of its kind. This is the JSON that is stored and uploaded.
 */
public abstract class LogEvent {
    static int mode;
    static int counter;

    private final LogEventType type;
    private final String userId;
    private final long sequence;
    private final long timestamp;
    private final long uptime;
    private final long session;
    private final Map<String, Object> params;

    protected LogEvent(AbstractBuilder2<?, ?> builder) {
        this.type = builder.getType();
        this.userId = builder.getUserId();
        this.sequence = builder.getSequence();
        this.timestamp = builder.getTimestamp();
        this.uptime = builder.getUptime();
        this.session = builder.getSessionInfo();
        this.params = builder.getParams();
    }

    /**
     * Base fields are written first, then params, then the kind's fields. A kind that writes a
     * base key replaces it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type.name());
        json.put("seq", sequence);
        json.put("time", timestamp);
        json.put("uptime", uptime);
        json.put("session", session);
        // A null userId leaves the key out. getUserId reads a missing or null key back as null.
        json.put("userId", userId);
        writeCommonFields(json);
        writeFields(json);
        return json;
    }

    /** Writes the params the event was recorded with. */
    protected void writeCommonFields(JSONObject json) throws JSONException {
        // Without params there is no "params" key, and getParams then returns an empty map.
        if (params != null) {
            json.put("params", new JSONObject(params));
        }
    }

    /** Writes the fields of the event's kind. */
    protected abstract void writeFields(JSONObject json) throws JSONException;

    /**
     * Throws JSONException when "seq" is missing.
     */
    static long getSequence(JSONObject json) throws JSONException {
        return json.getLong("seq");
    }

    static long getTimestamp(JSONObject json) throws JSONException {
        return json.getLong("time");
    }

    /**
     * Always returns a new mutable map. It is empty when no params were stored.
     */
    static Map<String, Object> getParams(JSONObject json) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject stored = json.optJSONObject("params");
        if (stored != null) {
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, stored.get(key));
            }
        }
        return params;
    }

    static String getUserId(JSONObject json) {
        return json.isNull("userId") ? null : json.optString("userId");
    }
}

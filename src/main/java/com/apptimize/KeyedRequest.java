/*
 * Builds a tracked event from its KeyedBuilder and writes its key, rule name and data as the
 * event's own fields.
 */
package com.apptimize;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracked event: its key (the event name), the rule it counts under and its data.
 */
class KeyedRequest extends LogEvent {
    private final String key;
    private final Rule rule;
    private final Map<String, Object> data;

    public static KeyedBuilder<?> create() {
        return new KeyedRequestBuilder(LogEventType.KEYED_REQUEST);
    }

    protected KeyedRequest(KeyedBuilder<?> builder) {
        super(builder);
        key = KeyedBuilder.getKey(builder);
        rule = KeyedBuilder.getRule(builder);
        data = KeyedBuilder.getEventParams(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        j.put("key", key);
        // When the rule or the data is null, org.json's put removes the key, so the uploaded event
        // leaves that field out rather than holding null.
        j.put("rule", rule != null ? rule.name : null);
        j.put("data", data != null ? new JSONObject(data) : null);
    }
}

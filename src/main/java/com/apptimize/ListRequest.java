/*
 * Builds an event from the keys its builder collected and writes them as an "items" array of key
 * objects.
 */
package com.apptimize;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event that lists keys.
 */
class ListRequest extends LogEvent {
    private final List<Key> items;

    public static ListRequestBuilder<?> create() {
        return new SimpleBuilder(LogEventType.LIST_REQUEST);
    }

    protected ListRequest(ListRequestBuilder<?> builder) {
        super(builder);
        items = ListRequestBuilder.getItems(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        JSONArray array = new JSONArray();
        for (Key item : items) {
            // Each key writes only its set fields, because putOpt skips a null class, id or index.
            array.put(item.toJson());
        }
        j.put("items", array);
    }
}

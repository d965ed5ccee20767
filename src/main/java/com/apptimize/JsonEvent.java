package com.apptimize;

import org.json.JSONObject;

/**
 * A JSON value handed around as an event: an event of the event log waiting for upload, or a screen
 * view ({"kind", "name", "parent", "index"}) that is queued as one.
 */
class JsonEvent {
    private final JSONObject json;

    JsonEvent(JSONObject json) {
        // Held by reference, so changes to the JSON show through toJson.
        this.json = json;
    }

    JSONObject toJson() {
        return json;
    }
}

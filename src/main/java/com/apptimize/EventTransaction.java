package com.apptimize;

import java.util.List;

import org.json.JSONObject;

/**
 * A change to the stored events: events the server took are removed and new ones written, all at commit().
 */
interface EventTransaction extends EventWriter {
    void remove(List<JSONObject> events);

    /** How many events the store holds once this is committed. */
    int size();

    /** Drops what was not committed. */
    void end();
}

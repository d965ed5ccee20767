package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One variant of a config the dashboard pushed, as evaluated on this device: its id and its
 * conditions that pass and fail.
 */
class SnapshotEntry extends JSONObject {
    final ApptimizeSync sync;

    /**
     * A null id leaves "id" out, since JSONObject.put removes a key given null.
     */
    SnapshotEntry(ApptimizeSync sync, Long id, JsonSource source, ConfigSnapshot snapshot) throws JSONException {
        this.sync = sync;
        put("id", id);
        put("passing", source.toPassingJson(snapshot));
        put("failing", source.toFailingJson(snapshot));
    }
}

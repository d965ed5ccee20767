package com.apptimize;

import org.json.JSONObject;

/**
 * Reads the metadata object MetadataHolder.writeMetadataTo puts under "metadata".
 */
final class MetadataReader {
    static final String KEY = "metadata";

    private MetadataReader() {
    }

    static JSONObject read(JSONObject json) {
        return json.optJSONObject(KEY);
    }
}

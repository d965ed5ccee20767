package com.apptimize;

import org.json.JSONObject;

/**
 * An object converted to JSON that also carries a metadata object alongside its own fields.
 */
public interface MetadataHolder {
    void writeMetadataTo(JSONObject json);

    void setMetadata(JSONObject metadata);
}

package com.apptimize;

import org.json.JSONObject;

/**
 * The write side of a store: its document and its string values, saved at once.
 */
interface DataSink {
    /** Replaces the stored document; null deletes it. */
    void write(JSONObject document);

    /** Stores a string value under the key; null deletes it. */
    void writeString(String key, String value);
}

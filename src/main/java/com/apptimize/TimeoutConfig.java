package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event of an upload the server took: the server's time and the first and last sequence numbers sent.
 */
class TimeoutConfig extends LogEvent {
    private final long serverTime;
    private final long firstSequence;
    private final long lastSequence;

    public static TimeoutConfigBuilder<?> create() {
        return new ExtendedBuilder(LogEventType.TIMEOUT_CONFIG);
    }

    protected TimeoutConfig(TimeoutConfigBuilder<?> builder) {
        super(builder);
        serverTime = TimeoutConfigBuilder.getServerTime(builder);
        firstSequence = TimeoutConfigBuilder.getFirstSequence(builder);
        lastSequence = TimeoutConfigBuilder.getLastSequence(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        // The JSON keys differ from the field names ("firstSeq", "lastSeq"); readers of the event
        // see the keys, so renaming a field must not change them.
        j.put("serverTime", serverTime);
        j.put("firstSeq", firstSequence);
        j.put("lastSeq", lastSequence);
    }
}

package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event recorded once when the event log reaches its limit: how many events were pending.
 */
class IndexedRequest extends LogEvent {
    private final int count;

    /** The builder of this kind. */
    static class Builder extends IndexedBuilder<Builder> {
        Builder(LogEventType type) {
            super(type);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    public static IndexedBuilder<?> create() {
        return new Builder(LogEventType.INDEXED_REQUEST);
    }

    protected IndexedRequest(IndexedBuilder<?> builder) {
        super(builder);
        // The builder's index field carries the pending-event count.
        count = IndexedBuilder.getIndex(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        // Written under "count", not "index".
        j.put("count", count);
    }
}

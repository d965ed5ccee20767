package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event of a user id change: it carries the new id (its own user id is still the old one).
 */
class TaggedConfig extends LogEvent {
    private final String newUserId;

    public static TaggedBuilder<?> create() {
        return new TaggedBuilderImpl(LogEventType.TAGGED_CONFIG);
    }

    protected TaggedConfig(TaggedBuilder<?> builder) {
        super(builder);
        // Read once at construction; later changes to the builder do not reach the event.
        newUserId = TaggedBuilder.getNewUserId(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        // A null new id leaves the key out, since JSONObject.put removes a key given null.
        j.put("newUserId", newUserId);
    }
}

/*
 * Log event of type DEFAULT_REQUEST, built through a StandardBuilder from createDefault, whose
 * writeFields adds nothing to the JSON.
 */
package com.apptimize;

import org.json.JSONObject;

class DefaultRequest extends LogEvent {
    public static BaseBuilder<?> createDefault() {
        return new StandardBuilder(LogEventType.DEFAULT_REQUEST);
    }

    protected DefaultRequest(BaseBuilder<?> builder) {
        super(builder);
    }

    @Override
    protected void writeFields(JSONObject root) { }
}

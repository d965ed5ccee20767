/*
 * Log event holding one string, read from the builder's name at construction and written under
 * "value".
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class StringAttributeEvent extends LogEvent {

    private final String value;

    public static StringAttributeBuilder<?> create() {
        return new StringAttributeBuilderImpl(LogEventType.STRING_ATTRIBUTE_EVENT);
    }

    protected StringAttributeEvent(StringAttributeBuilder<?> builder) {
        super(builder);
        value = StringAttributeBuilder.getName(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        j.put("value", value);
    }

}

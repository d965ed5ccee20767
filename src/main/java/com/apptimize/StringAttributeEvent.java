package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class StringAttributeEvent extends LogEvent {

    private final String value;

    public static NamedBuilder2<?> create() {
        return new NamedBuilderImpl(LogEventType.STRING_ATTRIBUTE_EVENT);
    }

    protected StringAttributeEvent(NamedBuilder2<?> builder) {
        super(builder);
        value = NamedBuilder2.getName(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        j.put("value", value);
    }

}

/*
 * Log event with a name and a property map taken from a NamedBuilder. The map is copied into a
 * HashMap and wrapped unmodifiable, so later changes to the builder's map do not reach the event.
 */
package com.apptimize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MapEvent extends LogEvent {

    private final String name;
    private final Map<String, Object> map;

    public static NamedBuilder<?> create() {
        return new DefaultBuilder(LogEventType.MAP_EVENT);
    }

    protected MapEvent(final NamedBuilder<?> builder) {
        super(builder);
        this.name = DefaultBuilder.getName(builder);
        this.map = Collections.unmodifiableMap(new HashMap<>(DefaultBuilder.getProperties(builder)));
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("name", name);
        // Properties are written as a nested object beside the plain name string.
        json.put("properties", new JSONObject(map));
    }
}

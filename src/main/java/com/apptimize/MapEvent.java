package com.apptimize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MapEvent extends BaseConfig {

    private final String name;
    private final Map<String, Object> map;

    public static DefaultBuilder<?> create() {
        return new MapEventBuilder(ApptimizeContext.MAP_EVENT);
    }

    protected MapEvent(final DefaultBuilder<?> builder) {
        super(builder);
        this.name = DefaultBuilder._access$1100(builder);
        this.map = Collections.unmodifiableMap(new HashMap<>(DefaultBuilder._access$1200(builder)));
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("", name);
        json.put("", new JSONObject(map));
    }
}

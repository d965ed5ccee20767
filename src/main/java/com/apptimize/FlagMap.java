/*
 * Holds a read-only map from string keys to booleans, built empty, from a copied map, or from a
 * JSON object through JsonUtils.toTypedMap, and written back out as a JSON object.
 */
package com.apptimize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FlagMap {
    private Map<String, Boolean> flags;
    public FlagMap() {
        this.flags = Collections.emptyMap();
    }
    public FlagMap(final Map<String, Boolean> map) {
        // Copies the map before wrapping it, so later changes to the caller's map don't show here.
        this.flags = Collections.unmodifiableMap(new HashMap<String, Boolean>(map));
    }
    
    public static FlagMap fromJson(final JSONObject jsonObject) {
        return new FlagMap(JsonUtils.toTypedMap(jsonObject, Boolean.class));
    }
    
    public JSONObject toJson() {
        return new JSONObject(this.flags);
    }
    
    public Map<String, Boolean> getFlags() {
        return this.flags;
    }
}

package com.apptimize;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Makes the screen-view events ActivityTracker reports: the kind of screen ("activity", "fragment",
 * "object"), its class, the activity class it is in and its number.
 */
class ScreenViewFactory {
    static JsonEvent create(String kind, Class<?> type, Class<?> parent) {
        return createIndexed(kind, type, parent, null);
    }

    @SneakyThrows
    static JsonEvent createIndexed(String kind, Class<?> type, Class<?> parent, Integer index) {
        // A JSONException from put is rethrown unchecked by @SneakyThrows.
        JSONObject json = new JSONObject().put("name", "screenView").put("kind", kind).put("class", type.getName());
        if (parent != null) {
            json.put("parent", parent.getName());
        }
        // putOpt skips a null index, so create leaves "index" out, just as a null parent leaves
        // out "parent".
        return new JsonEvent(json.putOpt("index", index));
    }
}

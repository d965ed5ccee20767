package com.apptimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A visual change of an enrolled variant (a ViewPathChange), as the snapshot keeps it and the dashboard sends it.
 */
interface VisualChange {
    JSONObject toJson();

    /**
     * Each element must parse as a ViewPathChange. The first bad one throws its JSONException
     * unchecked, and no list is returned.
     */
    @SneakyThrows
    static List<VisualChange> fromJsonArray(JSONArray array) {
        List<VisualChange> refs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            refs.add(ViewPathChange.fromJson(array.getJSONObject(i)));
        }
        return refs;
    }

    static List<VisualChange> parseAll(JSONArray array) {
        return fromJsonArray(array);
    }

    static JSONArray toJsonArray(List<VisualChange> refs) {
        JSONArray array = new JSONArray();
        for (VisualChange ref : refs) {
            array.put(ref.toJson());
        }
        return array;
    }
}

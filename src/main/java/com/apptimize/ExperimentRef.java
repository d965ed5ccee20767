package com.apptimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A visual change of an enrolled variant (an Encoder), as the snapshot keeps it and the dashboard sends it.
 */
interface ExperimentRef {
    JSONObject toJson();

    @SneakyThrows
    static List<ExperimentRef> fromJsonArray(JSONArray array) {
        List<ExperimentRef> refs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            refs.add(Encoder.fromJson(array.getJSONObject(i)));
        }
        return refs;
    }

    static List<ExperimentRef> parseAll(JSONArray array) {
        return fromJsonArray(array);
    }

    static JSONArray toJsonArray(List<ExperimentRef> refs) {
        JSONArray array = new JSONArray();
        for (ExperimentRef ref : refs) {
            array.put(ref.toJson());
        }
        return array;
    }
}

package com.apptimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Reads the stored state of a store into a snapshot, for a state that holds no experiment config:
 * nothing is enrolled then.
 */
final class ConfigParser {
    private ConfigParser() {
    }

    @SneakyThrows
    static ConfigEvaluation parse(Endpoints endpoints, AppContext context) {
        JSONObject json = endpoints.getJsonDataSource().getJson();
        // Without a stored document the result is null, not an empty evaluation, so callers must
        // handle null.
        if (json == null) {
            return null;
        }
        // Empty collections: nothing is enrolled, no ids are live and nothing changes visually.
        return new ConfigEvaluation(CachedState.fromJson(json, context), new HashMap<String, ExperimentData>(), new HashMap<String, ExperimentData>(),
                new HashMap<String, Long>(), new HashSet<Long>(), new HashSet<String>(), new ArrayList<VisualChange>());
    }
}

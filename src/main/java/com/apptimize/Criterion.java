package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The left side of a Condition: finds the value a condition compares in a snapshot.
 */
abstract class Criterion {
    final Object fallback;

    Criterion(Object fallback) {
        this.fallback = fallback;
    }

    public abstract Object resolve(ConfigSnapshot snapshot);

    public boolean canResolve(ConfigSnapshot snapshot) {
        return true;
    }

    /**
     * Logs what this criterion looks for, when it finds nothing.
     */
    public void logDescription() {
        Logger.debug(Condition.TAG, getClass().getSimpleName() + " has no value");
    }

    /**
     * Criteria keep no state of their own unless they override this.
     */
    public void clearState() {
    }

    public void writeJson(JSONObject json) throws JSONException {
    }

    public void writeTo(JSONObject json) throws JSONException {
        writeJson(json);
    }
}

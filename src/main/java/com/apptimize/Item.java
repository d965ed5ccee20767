package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A test as events name it: the experiment, and the cycle and phase the device is in (-1 when none).
 */
class Item {
    private final long experimentId;
    private final long cycle;
    private final long phase;

    /**
     * cycle and phase take -1 for none.
     */
    Item(long experimentId, long cycle, long phase) {
        this.experimentId = experimentId;
        this.cycle = cycle;
        this.phase = phase;
    }

    /** The cycle, or -1. */
    long getCycle() {
        return cycle;
    }

    /** The phase, or -1. */
    long getPhase() {
        return phase;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // All three fields are always written, -1 included.
        json.put("experimentId", experimentId);
        json.put("cycle", cycle);
        json.put("phase", phase);
        return json;
    }
}

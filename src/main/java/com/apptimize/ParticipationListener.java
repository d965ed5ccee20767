package com.apptimize;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the engine's participations and tracked events on to the dashboard session.
 */
class ParticipationListener {
    final ApptimizeSync sync;

    ParticipationListener(ApptimizeSync sync, Object unused) {
        this.sync = sync;
    }

    /** The device took part in the variant. */
    void onParticipated(long variantId) {
        sync.sendSessionTime(variantId);
    }

    void onEvent(String name, EventType type, Map<String, Object> params) {
        sync.sendEvent(name, type, params != null ? params : new HashMap<String, Object>());
    }
}

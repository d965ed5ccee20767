/*
 * Keeps two records per variant id: the time the device entered the variant and the last phase it
 * took part in. Both are loaded from one JSON string in SettingsStore when the tracker is built,
 * and save rewrites that string whole after each change. update and recordParticipation change the
 * maps, the getters read them, and all of these are synchronized on the tracker.
 */
package com.apptimize;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remembers, across starts, when the device entered each live variant and in which phase the user
 * last took part in it.
 */
class ParticipationTracker {
    private static final String TAG = ParticipationTracker.class.getSimpleName();
    private static final String KEY = "apptimize_participation";

    private final Context context;
    private final Map<Long, Long> enrollmentTimes = new HashMap<Long, Long>();
    private final Map<Long, Integer> participationPhases = new HashMap<Long, Integer>();

    ParticipationTracker(Context context) {
        this.context = context;
        String stored = SettingsStore.getInstance().getString(context, KEY, null);
        if (stored != null) {
            try {
                JSONObject json = new JSONObject(stored);
                JSONObject enrolled = json.getJSONObject("enrolled");
                for (Iterator<String> ids = enrolled.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    enrollmentTimes.put(Long.valueOf(id), enrolled.getLong(id));
                }
                JSONObject participated = json.getJSONObject("participated");
                for (Iterator<String> ids = participated.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    participationPhases.put(Long.valueOf(id), participated.getInt(id));
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "Dropping unreadable participation data", e);
            }
        }
    }

    /** Notes the variants the state made live; those no longer live are forgotten. */
    synchronized void update(ConfigEvaluation state) {
        if (state == null) {
            return;
        }
        for (Long id : state.getLiveIds()) {
            // An id that is already known keeps its first time, so later evaluations do not reset
            // its enrollment.
            if (!enrollmentTimes.containsKey(id)) {
                enrollmentTimes.put(id, Clock.now());
            }
        }
        // Ids absent from the live set are dropped, so a variant that becomes live again later
        // gets a new time.
        enrollmentTimes.keySet().retainAll(state.getLiveIds());
        save();
    }

    /** True when this is the user's first participation in the variant in this phase. */
    synchronized boolean recordParticipation(long variantId, int phase) {
        // put replaces the phase before the check. With a previous phase of 2, phase 2 returns
        // false without saving, while phase 3 stores 3, saves and returns true.
        Integer previous = participationPhases.put(variantId, phase);
        if (previous != null && previous == phase) {
            return false;
        }
        save();
        return true;
    }

    synchronized Map<Long, Long> getEnrollmentTimes() {
        // A copy, so callers can read it outside the lock.
        return new HashMap<Long, Long>(enrollmentTimes);
    }

    synchronized boolean hasParticipated(long variantId) {
        return participationPhases.containsKey(variantId);
    }

    private void save() {
        JSONObject enrolled = new JSONObject();
        JSONObject participated = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Long, Long> entry : enrollmentTimes.entrySet()) {
                // JSON keys are strings, and the constructor parses them back with Long.valueOf.
                enrolled.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            for (Map.Entry<Long, Integer> entry : participationPhases.entrySet()) {
                participated.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            json.put("enrolled", enrolled).put("participated", participated);
        } catch (JSONException e) {
            Logger.warn(TAG, "Could not store participation data", e);
            // Nothing is written, so the stored string keeps its last saved value.
            return;
        }
        SettingsStore.getInstance().putString(context, KEY, json.toString());
    }
}

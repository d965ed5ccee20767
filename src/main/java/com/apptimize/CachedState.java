/*
 * Holds one immutable snapshot of the inputs a config was applied with, and turns it to and from
 * JSON. The with methods return a changed copy that keeps the other fields, including the time.
 * The forced ids are copied on the way in and on the way out, so no caller can change a snapshot's
 * set.
 */
package com.apptimize;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state a config is applied with: device, user, attributes, app version, the config itself and
 * the forced variant ids. StateHolder keeps it as JSON, so the next start can use it without the server.
 */
class CachedState {
    private final String deviceId;
    private final String userId;
    private final String userAttributes;
    private final String appVersion;
    private final ExperimentConfig config;
    private final Set<Long> forcedIds;
    private final long time;

    CachedState(String deviceId, String userId, String userAttributes, String appVersion, ExperimentConfig config, Set<Long> forcedIds, long time) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.userAttributes = userAttributes;
        this.appVersion = appVersion;
        this.config = config;
        this.forcedIds = new HashSet<>(forcedIds);
        this.time = time;
    }

    static CachedState fromJson(JSONObject json, AppContext context) throws JSONException {
        Set<Long> forcedIds = new HashSet<>();
        // forcedIds and time are required, so JSON without them throws; the other fields fall back
        // to null.
        JSONArray ids = json.getJSONArray("forcedIds");
        for (int i = 0; i < ids.length(); i++) {
            forcedIds.add(ids.getLong(i));
        }
        JSONObject config = json.optJSONObject("config");
        return new CachedState(json.optString("deviceId", null), json.optString("userId", null), json.optString("userAttributes", null),
                json.optString("appVersion", null), config == null ? null : ExperimentConfig.fromJson(config, context), forcedIds, json.getLong("time"));
    }

    JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so null fields are left out, and
        // fromJson's optString defaults read them back as null.
        return new JSONObject().put("deviceId", deviceId).put("userId", userId).put("userAttributes", userAttributes).put("appVersion", appVersion)
                .put("config", config == null ? null : config.toJson()).put("forcedIds", new JSONArray(forcedIds)).put("time", time);
    }

    CachedState withForcedIds(Set<Long> ids) {
        return new CachedState(deviceId, userId, userAttributes, appVersion, config, ids, time);
    }

    /**
     * The install id takes the device id's place.
     */
    CachedState withInstallId(String installId) {
        return new CachedState(installId, userId, userAttributes, appVersion, config, forcedIds, time);
    }

    CachedState withUserId(String customerUserId) {
        return new CachedState(deviceId, customerUserId, userAttributes, appVersion, config, forcedIds, time);
    }

    /**
     * getConfig and getEntity both return the same config, which may be null.
     */
    BaseEntity getConfig() {
        return config;
    }

    BaseEntity getEntity() {
        return config;
    }

    String getDeviceId() {
        return deviceId;
    }

    String getUserId() {
        return userId;
    }

    String getUserAttributes() {
        return userAttributes;
    }

    String getAppVersion() {
        return appVersion;
    }

    Set<Long> getForcedIds() {
        return new HashSet<>(forcedIds);
    }

    /** The time this state was made. */
    Long getTime() {
        // Boxed from the stored long, so it is never null.
        return time;
    }
}

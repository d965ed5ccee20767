/*
 * Holds one set of ids, string lists and a string map, converts it to and from org.json objects,
 * and compares by value. fromJson reads each key on its own and leaves absent ones null, and
 * toJson leaves null fields out, because JSONObject.put with a null value stores nothing.
 */
package com.apptimize;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context a snapshot is evaluated in (ids, lists and properties such as the cohort service URL).
 */
public class ConfigData {
    /**
     * Null ids but empty, not null, lists and map, so this does not equal what fromJson builds
     * from an empty object, which has nulls in every field.
     */
    public static final ConfigData DEFAULT = new ConfigData(null, null, null, null,
            Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.<String>emptyList(),
            Collections.<String>emptyList(), Collections.<String, String>emptyMap());

    public final Long appId;
    public final Long deviceId;
    public final Long userId;
    public final Long sessionId;
    public final List<String> tags;
    public final List<String> filters;
    public final List<String> categories;
    public final List<String> excludes;
    public final Map<String, String> attributes;

    public ConfigData(Long appId, Long deviceId, Long userId, Long sessionId, List<String> tags, List<String> filters,
                      List<String> categories, List<String> excludes, Map<String, String> attributes) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.sessionId = sessionId;
        this.tags = tags;
        this.filters = filters;
        this.categories = categories;
        this.excludes = excludes;
        this.attributes = attributes;
    }

    /**
     * Every key is optional, but a present list value that is not an array, or attributes that are
     * not an object, makes the getJSONArray or getJSONObject call throw JSONException.
     */
    public static ConfigData fromJson(JSONObject json) throws JSONException {
        return new ConfigData(optLong(json, "appId"), optLong(json, "deviceId"), optLong(json, "userId"),
                optLong(json, "sessionId"), optList(json, "tags"), optList(json, "filters"),
                optList(json, "categories"), optList(json, "excludes"),
                json.has("attributes") ? JsonUtils.toTypedMap(json.getJSONObject("attributes"), String.class) : null);
    }

    private static Long optLong(JSONObject json, String key) throws JSONException {
        // A value that org.json can't read as a long throws JSONException instead of being
        // skipped.
        return json.has(key) ? Long.valueOf(json.getLong(key)) : null;
    }

    private static List<String> optList(JSONObject json, String key) throws JSONException {
        return json.has(key) ? (List) JsonUtils.toList(json.getJSONArray(key)) : null;
    }

    /**
     * Example: with only appId 7 set, the result is {"appId":7}; every other put gets null and
     * leaves its key out.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("appId", appId).put("deviceId", deviceId).put("userId", userId)
                .put("sessionId", sessionId).put("tags", toArray(tags)).put("filters", toArray(filters))
                .put("categories", toArray(categories)).put("excludes", toArray(excludes))
                .put("attributes", attributes == null ? null : new JSONObject(attributes));
    }

    private static JSONArray toArray(List<String> list) {
        return list == null ? null : new JSONArray(list);
    }

    /**
     * Returns the attributes map itself, not a copy; it is null when the parsed JSON had no
     * attributes.
     */
    public Map<String, String> getProperties() {
        return attributes;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConfigData)) {
            return false;
        }
        ConfigData that = (ConfigData) obj;
        // Two null fields count as equal, and lists and maps compare element by element; hashCode
        // below hashes the same nine fields, so equal objects hash alike.
        return Objects.equals(appId, that.appId) && Objects.equals(deviceId, that.deviceId)
                && Objects.equals(userId, that.userId) && Objects.equals(sessionId, that.sessionId)
                && Objects.equals(tags, that.tags) && Objects.equals(filters, that.filters)
                && Objects.equals(categories, that.categories) && Objects.equals(excludes, that.excludes)
                && Objects.equals(attributes, that.attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, deviceId, userId, sessionId, tags, filters, categories, excludes, attributes);
    }
}

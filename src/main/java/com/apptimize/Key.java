package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a visual change's view path (class, view id name, index), or the same description of a live
 * view or screen, which the steps are matched against.
 */
class Key {
    private static final String CLASS = "class";
    private static final String ID = "id";
    private static final String INDEX = "index";

    final String name;
    final String id;
    Integer index;
    final Class<?> type;

    Key(String name, String id, Integer index, Class<?> type) {
        this.name = name;
        this.id = id;
        this.index = index;
        this.type = type;
    }

    /** The key of a live view or screen. */
    static Key of(Class<?> type, String id, Integer index) {
        return new Key(type.getName(), id, index, type);
    }

    static Key fromJson(JSONObject json) {
        return new Key(json.optString(CLASS, null), json.optString(ID, null),
                json.has(INDEX) ? Integer.valueOf(json.optInt(INDEX)) : null, null);
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().putOpt(CLASS, name).putOpt(ID, id).putOpt(INDEX, index);
    }

    /** How well a live key matches this step: -1 when it does not, more the closer it matches. */
    int matchScore(Key query, Lookup lookup) {
        int score = 0;
        if (name != null) {
            Class<?> step = lookup.findClass(name);
            if (step == null || query.type == null || !step.isAssignableFrom(query.type)) {
                return -1;
            }
            score += step == query.type ? 2 : 1;
        }
        if (id != null) {
            if (!id.equals(query.id)) {
                return -1;
            }
            score += 4;
        }
        if (index != null) {
            if (!index.equals(query.index)) {
                return -1;
            }
            score += 1;
        }
        return score;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Key)) {
            return false;
        }
        Key key = (Key) other;
        return ObjectUtils.equal(name, key.name) && ObjectUtils.equal(id, key.id) && ObjectUtils.equal(index, key.index);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 * 31 + (id == null ? 0 : id.hashCode()) * 31
                + (index == null ? 0 : index.hashCode());
    }
}

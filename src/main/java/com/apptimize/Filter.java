/*
 * Parses AppConfig groups from a "groups" array, writes them back in the same order, and gives
 * them to visitors as read-only Composite children.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An allocation layer of the document: its groups (AppConfig) split the users by rollout bucket ranges.
 */
public class Filter implements Composite {
    private final List<AppConfig> groups;

    private Filter(List<AppConfig> groups) {
        this.groups = groups;
    }

    public static Filter fromJson(JSONObject json, AppContext context) throws JSONException {
        List<AppConfig> groups = new ArrayList<AppConfig>();
        JSONArray array = json.optJSONArray("groups");
        // A missing or non-array "groups" leaves the list empty, and an element that is not an
        // object throws JSONException.
        for (int i = 0; array != null && i < array.length(); i++) {
            groups.add(AppConfig.fromJson(array.getJSONObject(i), context));
        }
        return new Filter(groups);
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (AppConfig group : groups) {
            array.put(group.toJson());
        }
        // The key is written even when there are no groups, as an empty array.
        return new JSONObject().put("groups", array);
    }

    public List<AppConfig> getGroups() {
        return groups;
    }

    @Override
    public boolean accept(Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public List<Composite> getChildren() {
        // A read-only view of the same list, so a traversal can't change it, while getGroups hands
        // out the list itself.
        return Collections.<Composite>unmodifiableList(groups);
    }
}

/*
 * View-tree node contract: child keys, a MatchSet result, propagation into target sets, and JSON
 * output.
 */
package com.apptimize;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface ViewNode {
    List<Key> getChildren();
    MatchSet getResult();
    void propagate(boolean force, Set<ViewNode> targets);

    void register(Set<ViewNode> targets);

    JSONObject toJson();
}

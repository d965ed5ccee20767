package com.apptimize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feature flags of the config: each of its goals is a named flag, on for the users who match all
 * of the goal's conditions.
 */
class FeatureFlags {
    private volatile FlagMap flags = new FlagMap();

    /** Evaluates the config's goals against the snapshot. */
    void update(List<Goal> goals, ConfigSnapshot snapshot) {
        Map<String, Boolean> values = new HashMap<String, Boolean>();
        for (Goal goal : goals) {
            boolean on = true;
            for (Condition condition : goal.getConditions()) {
                // A null or non-Boolean result counts as false, and a goal with no conditions is
                // on.
                on &= Boolean.TRUE.equals(condition.evaluate(snapshot));
            }
            values.put(goal.getName(), on);
        }
        // The field is swapped whole through the volatile, so readers never see a half-built map.
        flags = new FlagMap(values);
    }

    Map<String, Boolean> getFlags() {
        return flags.getFlags();
    }
}

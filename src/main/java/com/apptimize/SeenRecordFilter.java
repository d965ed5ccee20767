/*
 * StateStack stage that maps each Value to whether its id is in the given seen set, built with
 * false. isForcedOn needs both a non-empty set and a true top state.
 */
package com.apptimize;

import java.util.Set;

public class SeenRecordFilter extends StateStack<Value, Boolean> {

    private final Set<Long> seenIds;

    public SeenRecordFilter(Set<Long> seenIds) {
        super(Value.class, false);
        this.seenIds = seenIds;
    }

    public boolean isEnabled() {
        return peek();
    }

    public boolean hasAny() {
        return !seenIds.isEmpty();
    }

    /** Whether the current node lies in a forced variant. */
    public boolean isForcedOn() {
        return hasAny() && peek();
    }

    @Override
    protected Boolean transform(Value feature) {
        // The primitive id is autoboxed to Long, so lookup matches set entries by value.
        return seenIds.contains(feature.getIdValue());
    }
}

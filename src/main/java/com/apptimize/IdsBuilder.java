/*
 * Builds an IdsRequest by adding an id set and an Item list to the shared event fields. build()
 * hands the builder to IdsRequest, which reads these fields through the static accessors.
 */
package com.apptimize;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class IdsBuilder<T extends IdsBuilder<T>> extends AbstractBuilder2<T, IdsRequest> {
    private Set<Long> ids;

    private List<Item> entries;

    public IdsBuilder(LogEventType type) {
        super(type);
    }

    public T setIds(Set<Long> ids) {
        this.ids = ids;
        return self();
    }

    public T setEntries(List<Item> entries) {
        this.entries = entries;
        return self();
    }

    // The parameters are accepted but not stored.
    public T withParams(Map<String, Object> params) {
        return self();
    }

    @Override
    public IdsRequest build() {
        return new IdsRequest(this);
    }

    /**
     * These package-level static accessors return the stored references directly, without copying
     * them.
     */
    static Set<Long> getIds(IdsBuilder<?> builder) {
        return builder.ids;
    }

    static List<Item> getEntries(IdsBuilder<?> builder) {
        return builder.entries;
    }
}

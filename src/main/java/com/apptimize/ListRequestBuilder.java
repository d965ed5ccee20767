/*
 * Builds a ListRequest by adding a list of Key items to the shared event fields. build() passes
 * the builder to ListRequest, and getItems returns the stored list reference.
 */
package com.apptimize;

import java.util.List;

public abstract class ListRequestBuilder<T extends ListRequestBuilder<T>> extends AbstractBuilder2<T, ListRequest> {
    private List<Key> items;

    public ListRequestBuilder(LogEventType type) {
        super(type);
    }

    public T setItems(List<Key> items) {
        this.items = items;
        return self();
    }

    @Override
    public ListRequest build() {
        return new ListRequest(this);
    }

    static List<Key> getItems(ListRequestBuilder<?> builder) {
        return builder.items;
    }
}

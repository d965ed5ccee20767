package com.apptimize;

import java.util.List;

public abstract class ListBuilder2<T extends ListBuilder2<T>> extends AbstractBuilder2<T, ListRequest> {
    private List<Key> items;

    public ListBuilder2(LogEventType client) {
        super(client);
    }

    public T setItems(List<Key> items) {
        this.items = items;
        return self();
    }

    @Override
    public ListRequest build() {
        return new ListRequest(this);
    }

    static List<Key> getItems(ListBuilder2<?> builder) {
        return builder.items;
    }
}

/*
 * Fluent builder base holding an int identifier, a set of ids and a list of items. Each setter
 * stores its value as given and returns self(), so a subclass chain keeps its own type. build()
 * passes the builder itself to the ItemsEvent constructor. The raw-typed static getters expose the
 * fields, which stay 0 or null if never set.
 */
package com.apptimize;

import java.util.List;
import java.util.Set;

public abstract class FilteredQueryBuilder<T extends FilteredQueryBuilder<T>> extends AbstractBuilder2<T, ItemsEvent> {
    private int identifier;
    private Set<Long> ids;
    private List<Item> items;

    public FilteredQueryBuilder(LogEventType type) {
        super(type);
    }

    public T setIdentifier(int identifier) {
        this.identifier = identifier;
        return self();
    }

    public T setIds(Set<Long> ids) {
        this.ids = ids;
        return self();
    }

    public T setItems(List<Item> items) {
        this.items = items;
        return self();
    }

    @Override
    public ItemsEvent build() {
        return new ItemsEvent(this);
    }

    static int getIdentifier(FilteredQueryBuilder builder) {
        return builder.identifier;
    }

    static Set getIds(FilteredQueryBuilder builder) {
        return builder.ids;
    }

    static List getItems(FilteredQueryBuilder builder) {
        return builder.items;
    }
}

package com.apptimize;

import java.util.List;
import java.util.Set;

public abstract class FilteredQueryBuilder<T extends FilteredQueryBuilder<T>> extends AbstractBuilder2<T, ItemsEvent> {
    private int limit2;
    private Set<Long> ids;
    private List<Item> filters;

    public FilteredQueryBuilder(LogEventType context) {
        super(context);
    }

    public T setLimit(int limit) {
        this.limit2 = limit;
        return self();
    }

    public T setIds(Set<Long> ids) {
        this.ids = ids;
        return self();
    }

    public T setFilters(List<Item> filters) {
        this.filters = filters;
        return self();
    }

    @Override
    public ItemsEvent build() {
        return new ItemsEvent(this);
    }

    static int getLimit(FilteredQueryBuilder builder) {
        return builder.limit2;
    }

    static Set getIds(FilteredQueryBuilder builder) {
        return builder.ids;
    }

    static List getFilters(FilteredQueryBuilder builder) {
        return builder.filters;
    }
}

package com.apptimize;

/**
 * A builder used to construct an object with an index
 */
public abstract class IndexedBuilder<T extends IndexedBuilder<T>> extends AbstractBuilder2<T, IndexedRequest> {

    public IndexedBuilder(LogEventType type) {
        super(type);
    }

    private int index;

    /**
     * Set the index
     */
    public T setIndex(int index) {
        this.index = index;
        return self();
    }

    @Override
    public IndexedRequest build() {
        return new IndexedRequest(this);
    }

    static int getIndex(IndexedBuilder builder) {
        return builder.index;
    }
}

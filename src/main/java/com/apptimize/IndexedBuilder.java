package com.apptimize;

/**
 * A builder used to construct an object with an index
 */
public abstract class IndexedBuilder<T extends IndexedBuilder<T>> extends AbstractBuilder2<T, RequestImplB> {

    public IndexedBuilder(LogEventType context) {
        super(context);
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
    public RequestImplB build() {
        return new RequestImplB(this);
    }

    static int getIndex(IndexedBuilder builder) {
        return builder.index;
    }
}

/*
 * Concrete TaggedBuilder whose self() returns this, closing the recursive generic type.
 */
package com.apptimize;

class TaggedBuilderImpl extends TaggedBuilder<TaggedBuilderImpl> {
    protected TaggedBuilderImpl(LogEventType type) {
        super(type);
    }

    @Override
    protected TaggedBuilderImpl self() {
        return this;
    }
}

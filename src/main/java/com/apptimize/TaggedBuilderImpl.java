package com.apptimize;

class TaggedBuilderImpl extends TaggedBuilder<TaggedBuilderImpl> {
    protected TaggedBuilderImpl(LogEventType context) {
        super(context);
    }

    @Override
    protected TaggedBuilderImpl self() {
        return this;
    }
}

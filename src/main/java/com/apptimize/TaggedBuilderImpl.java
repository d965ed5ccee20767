package com.apptimize;

class TaggedBuilderImpl extends TaggedBuilder<TaggedBuilderImpl> {
    protected TaggedBuilderImpl(ApptimizeContext context) {
        super(context);
    }

    @Override
    protected TaggedBuilderImpl self() {
        return this;
    }
}

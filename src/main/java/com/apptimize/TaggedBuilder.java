package com.apptimize;

public abstract class TaggedBuilder<T extends TaggedBuilder<T>> extends AbstractBuilder2<T, TaggedConfig> {
    private String tag2;

    public TaggedBuilder(LogEventType context) {
        super(context);
    }

    public T setTag2(String tag) {
        this.tag2 = tag;
        return self();
    }

    @Override
    public TaggedConfig build() {
        return new TaggedConfig(this);
    }

    static String getTag2(TaggedBuilder builder) {
        return builder.tag2;
    }
}

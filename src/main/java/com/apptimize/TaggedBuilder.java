/*
 * Fluent builder base holding one newUserId, which the setter stores and then returns self().
 * build() passes the builder itself to the TaggedConfig constructor. The static getter returns the
 * value, which is null if never set.
 */
package com.apptimize;

public abstract class TaggedBuilder<T extends TaggedBuilder<T>> extends AbstractBuilder2<T, TaggedConfig> {
    private String newUserId;

    public TaggedBuilder(LogEventType type) {
        super(type);
    }

    public T setNewUserId(String newUserId) {
        this.newUserId = newUserId;
        return self();
    }

    @Override
    public TaggedConfig build() {
        return new TaggedConfig(this);
    }

    static String getNewUserId(TaggedBuilder builder) {
        return builder.newUserId;
    }
}

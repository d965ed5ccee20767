/*
 * Concrete NamedBuilder; self() returns this, so a setter chain ends in build() giving a MapEvent.
 */
package com.apptimize;

class DefaultBuilder extends NamedBuilder<DefaultBuilder> {

    protected DefaultBuilder(LogEventType type) {
        super(type);
    }

    @Override
    protected DefaultBuilder self() {
        return this;
    }
}

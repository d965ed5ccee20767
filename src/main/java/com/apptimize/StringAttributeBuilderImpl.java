/*
 * Closes StringAttributeBuilder's self-typed generic: self() returns this, so chained calls keep
 * this concrete type.
 */
package com.apptimize;

class StringAttributeBuilderImpl extends StringAttributeBuilder<StringAttributeBuilderImpl> {
    protected StringAttributeBuilderImpl(LogEventType type) {
        super(type);
    }

    @Override
    protected StringAttributeBuilderImpl self() {
        return this;
    }


}

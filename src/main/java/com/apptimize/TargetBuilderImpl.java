/*
 * Concrete TargetBuilder whose self() returns this, so inherited chained calls keep
 * TargetBuilderImpl.
 */
package com.apptimize;

class TargetBuilderImpl extends TargetBuilder<TargetBuilderImpl> {
    protected TargetBuilderImpl(LogEventType type) {
        super(type);
    }

    @Override
    protected TargetBuilderImpl self() {
        return this;
    }
}

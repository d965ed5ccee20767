/*
 * Concrete FilteredQueryBuilder whose self() returns this, closing the recursive generic type.
 */
package com.apptimize;

class SimpleQueryBuilder extends FilteredQueryBuilder<SimpleQueryBuilder> {
    protected SimpleQueryBuilder(LogEventType type)  {
        super(type);
    }

    @Override
    protected SimpleQueryBuilder self() {
        return this;
    }
}

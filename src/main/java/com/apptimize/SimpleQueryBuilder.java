package com.apptimize;

class SimpleQueryBuilder extends FilteredQueryBuilder<SimpleQueryBuilder> {
    protected SimpleQueryBuilder(LogEventType context)  {
        super(context);
    }

    @Override
    protected SimpleQueryBuilder self() {
        return this;
    }
}

package com.apptimize;

class SimpleQueryBuilder extends FilteredQueryBuilder<SimpleQueryBuilder> {
    protected SimpleQueryBuilder(ApptimizeContext context)  {
        super(context);
    }

    @Override
    protected SimpleQueryBuilder self() {
        return this;
    }
}

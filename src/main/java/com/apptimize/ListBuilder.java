package com.apptimize;

class ListBuilder extends KeyedBuilder<ListBuilder> {
    protected ListBuilder(LogEventType context) {
        super(context);
    }

    @Override
    protected ListBuilder self() {
        return this;
    }
}

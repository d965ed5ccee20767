package com.apptimize;

class ThreadBooleanLocal extends ThreadLocal<Boolean> {
    final Environment environment;

    ThreadBooleanLocal(final Environment environment) {
        this.environment = environment;
    }

    @Override
    protected Boolean initialValue() {
        return false;
    }
}

/*
 * Per-thread Boolean flag whose value starts as false on each thread until set.
 */
package com.apptimize;

class ThreadBooleanLocal extends ThreadLocal<Boolean> {
    final AppContext environment;

    ThreadBooleanLocal(final AppContext environment) {
        this.environment = environment;
    }

    @Override
    protected Boolean initialValue() {
        return false;
    }
}

/*
 * Supplies a Double by passing itself and a reference preset to defaultValue to a DoubleFetchTask
 * run through Scheduler.runNow, then returning what the reference holds afterward.
 */
package com.apptimize;

import java.util.concurrent.atomic.AtomicReference;

final class DoubleVariableSupplier extends Flags<Double> {
    final double defaultValue;
    final String varName;
    final ApptimizeOptions options;

    DoubleVariableSupplier(final double defaultValue, final String varName, final ApptimizeOptions options) {
        this.defaultValue = defaultValue;
        this.varName = varName;
        this.options = options;
    }

    @Override
    public Double get() {
        // Seeding with defaultValue makes get return the default whenever the task leaves the
        // reference unset.
        final AtomicReference<Double> atomicReference = new AtomicReference<>(this.defaultValue);
        Scheduler.runNow(new DoubleFetchTask(this, atomicReference));
        return atomicReference.get();
    }
}

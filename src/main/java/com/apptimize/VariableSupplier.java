/*
 * Fetches an ApptimizeVar by passing itself and an empty reference to a VariableFetchTask run
 * through Scheduler.runNow.
 */
package com.apptimize;

import java.util.concurrent.atomic.AtomicReference;

final class VariableSupplier extends Flags<ApptimizeVar> {
    final ApptimizeVar apptimizeVar;

    VariableSupplier(final ApptimizeVar var) {
        this.apptimizeVar = var;
    }

    @Override
    public ApptimizeVar get() {
        // Starts empty, so get returns null unless the task sets it.
        final AtomicReference<ApptimizeVar> atomicVar = new AtomicReference<>();
        Scheduler.runNow(new VariableFetchTask(this, atomicVar));
        return atomicVar.get();
    }
}

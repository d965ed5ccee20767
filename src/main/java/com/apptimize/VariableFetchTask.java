package com.apptimize;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Registers a declared variable on the scheduler thread and hands back the registered one.
 */
class VariableFetchTask extends Task {
    final VariableSupplier supplier;
    final AtomicReference<ApptimizeVar> result;

    VariableFetchTask(VariableSupplier supplier, AtomicReference<ApptimizeVar> result) {
        this.supplier = supplier;
        this.result = result;
    }

    @Override
    public void run() {
        result.set(VarRegistry.register(supplier.apptimizeVar));
    }
}

/*
 * Computes a double variable's value from its name and default, then stores it in a shared
 * AtomicReference so another thread can read the result.
 */
package com.apptimize;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads a double variable's value on the scheduler thread.
 */
class DoubleFetchTask extends Task {
    final DoubleVariableSupplier supplier;
    final AtomicReference<Double> result;

    DoubleFetchTask(DoubleVariableSupplier supplier, AtomicReference<Double> result) {
        this.supplier = supplier;
        this.result = result;
    }

    @Override
    public void run() {
        result.set(ApptimizeVar.createDouble(supplier.varName, supplier.defaultValue).value());
    }
}

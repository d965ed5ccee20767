package com.apptimize;

/**
 * Supplies a value when asked; also holds two control-flow switches that nothing in the SDK sets.
 */
abstract class Flags<T> {
    static int mode;
    static boolean active;

    public abstract T get();
}

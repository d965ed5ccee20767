package com.apptimize;

/**
 * A method for a hooking framework to hook when it checks that hooking works (ReflectiveHook.install).
 * It must stay the only method this class declares.
 */
final class Probe {
    static volatile int calls;

    static void trigger(Object a0, Object a1, Object a2, Object a3, Object a4,
                        Object a5, Object a6, Object a7, Object a8, Object a9) {
        calls++;
    }
}

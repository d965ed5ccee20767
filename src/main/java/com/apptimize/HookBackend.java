package com.apptimize;

import java.lang.reflect.Method;

/**
 * What MethodHooks needs from a method-hooking framework: set itself up, hook one method, say if it works.
 */
interface HookBackend {
    boolean install(boolean inDebugger);

    void hook(Method method, int methodIndex, boolean toHook);

    boolean isAvailable();
}

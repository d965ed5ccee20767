package com.apptimize;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hooks run after framework methods (the Fragment lifecycle methods LifecycleDispatcher hooks).
 * STAND-IN: no method-hooking framework exists here, so the backend is a plain stand-in that only records
 * which methods are hooked; the calls of those methods are reported to call() by the LifecycleSource (from
 * the fragment manager's lifecycle callbacks), and call() runs their hooks. ReflectiveHook is the backend
 * for a real hooking framework's host class.
 */
final class MethodHooks {

    /** Runs after a hooked method; argument is the method's first argument for hookWithArgument hooks. */
    interface Hook {
        void onCall(Object target, Object argument, Object result);
    }

    private static final List<Method> methods = new CopyOnWriteArrayList<>();
    private static final List<Hook> hooks = new CopyOnWriteArrayList<>();
    private static final List<Boolean> withArgument = new CopyOnWriteArrayList<>();
    private static final Set<Integer> hooked = ConcurrentHashMap.newKeySet();

    static HookBackend backend = new HookBackend() {
        @Override
        public boolean install(boolean inDebugger) {
            return true;
        }

        @Override
        public void hook(Method method, int methodIndex, boolean toHook) {
            if (toHook) {
                hooked.add(methodIndex);
            } else {
                hooked.remove(methodIndex);
            }
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    static boolean isAvailable() {
        return backend.isAvailable();
    }

    static void hook(Method method, Hook hook) {
        add(method, hook, false);
    }

    static void hookWithArgument(Method method, Hook hook) {
        add(method, hook, true);
    }

    private static synchronized void add(Method method, Hook hook, boolean takesArgument) {
        if (methods.contains(method)) {
            return;
        }
        methods.add(method);
        hooks.add(hook);
        withArgument.add(takesArgument);
        backend.hook(method, methods.size() - 1, true);
    }

    /** Reports that target's method of that name ran: runs the hooks of the hooked methods it overrides or inherits. */
    static void call(Object target, String methodName, Object argument, Object result) {
        for (int i = 0; i < methods.size(); i++) {
            Method method = methods.get(i);
            if (hooked.contains(i) && method.getName().equals(methodName) && method.getDeclaringClass().isInstance(target)) {
                hooks.get(i).onCall(target, withArgument.get(i) ? argument : null, result);
            }
        }
    }
}

package com.apptimize;

import android.os.Debug;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hooks run after framework methods (the Fragment lifecycle methods LifecycleDispatcher hooks).
 * The backend is ReflectiveHook, which calls a hooking framework's host class. STAND-IN: no method-hooking
 * framework exists here, so this class is the host: hookMethod only records which methods are hooked; the
 * calls of those methods are reported to call() by the LifecycleSource (from the fragment manager's lifecycle
 * callbacks), and call() runs their hooks.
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

    /** The hooking framework, once install() has set it up; nothing is hooked before. */
    static volatile HookBackend backend;

    /** Sets the backend up: a ReflectiveHook whose host class (the framework's entry points) is this stand-in. */
    static void install(AppContext context) {
        ReflectiveHook reflective = new ReflectiveHook(MethodHooks.class, context);
        if (reflective.install(Debug.isDebuggerConnected())) {
            backend = reflective;
        }
    }

    static boolean isAvailable() {
        HookBackend installed = backend;
        return installed != null && installed.isAvailable();
    }

    /** Host entry point (STAND-IN): hooks the method, so call() runs the hook at methodIndex for its calls. */
    public static void hookMethod(Class<?> declaringClass, int methodId, Object method, int methodIndex) {
        hooked.add(methodIndex);
    }

    /** Host entry point (STAND-IN): whether the named method can be hooked, i.e. its class declares it. */
    public static Boolean checkHook(String className, String methodName) throws ClassNotFoundException {
        for (Method method : Class.forName(className).getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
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

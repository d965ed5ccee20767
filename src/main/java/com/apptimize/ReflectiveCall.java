/*
 * Finds a method by name in the map it was given and posts a Task that invokes it on the owner
 * with the arguments. The caller returns before the call runs.
 */
package com.apptimize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Calls one of the engine's registered methods by name on the dispatcher's thread.
 */
class ReflectiveCall {
    private static final String TAG = ReflectiveCall.class.getSimpleName();

    private final Object owner;
    private final Map<String, Method> methods;

    ReflectiveCall(Object owner, Map<String, Method> methods) {
        this.owner = owner;
        this.methods = methods;
    }

    void invoke(final String name, final Object... args) {
        final Method method = methods.get(name);
        TaskDispatcher.post(new Task() {
            @Override
            public void run() {
                try {
                    // Exceptions thrown by the invoked method are logged by their cause, unwrapped
                    // from InvocationTargetException. Access failures are logged as they are, and
                    // neither kind reaches the caller.
                    method.invoke(owner, args);
                } catch (IllegalAccessException e) {
                    Logger.error(TAG, name, e);
                } catch (InvocationTargetException e) {
                    Logger.error(TAG, name, e.getCause());
                }
            }
        });
    }
}

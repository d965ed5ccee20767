package com.apptimize;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects the engine's methods that may be called by name on the dispatcher's thread.
 */
class ReflectiveBuilder {
    private final ExperimentController owner;
    private final Map<String, Method> methods = new HashMap<String, Method>();

    ReflectiveBuilder(ExperimentController owner) {
        this.owner = owner;
    }

    ReflectiveBuilder withMethod(String name, Method method) {
        method.setAccessible(true);
        methods.put(name, method);
        return this;
    }

    /** The calls run through the dispatcher's queue. */
    ReflectiveCall build(TaskDispatcher dispatcher) {
        return new ReflectiveCall(owner, methods);
    }
}

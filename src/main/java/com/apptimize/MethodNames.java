package com.apptimize;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The names of the methods that instrumented code calls through ReflectiveCaller, by the id its call
 * sites carry.
 */
class MethodNames {
    /**
     * Concurrent map, so ids can be registered and looked up from any thread. Registering an id
     * again replaces its name. nameFor gives null for an unknown id and throws on a null one.
     */
    private static final Map<Long, String> names = new ConcurrentHashMap<Long, String>();

    static void register(long id, String methodName) {
        names.put(id, methodName);
    }

    static String nameFor(Long id) {
        return names.get(id);
    }
}

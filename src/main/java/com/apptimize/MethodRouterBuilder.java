/*
 * Collects named reflective methods for a Lifecycle owner. Calling build creates an EventBridge
 * and registers it with the given EventRouter under the builder's name.
 */
package com.apptimize;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodRouterBuilder {

    private Lifecycle owner;
    private String name;
    private Map<String, Method> methodMap;

    public MethodRouterBuilder(Lifecycle owner) {
        this.owner = owner;
        // Defaults to the owner's class name unless setName replaces it before build.
        name = owner.getClass().getName();
        methodMap = new HashMap<>();
    }

    public MethodRouterBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public MethodRouterBuilder registerMethod(String actionName, Method method) {
        // Made accessible here so non-public methods can be invoked later; a repeated action name
        // replaces the earlier method.
        method.setAccessible(true);
        methodMap.put(actionName, method);
        return this;
    }

    public EventBridge build(EventRouter router) {
        EventBridge bridge = new EventBridge(owner, router, name, methodMap);
        router.register(name, bridge);
        return bridge;
    }
}

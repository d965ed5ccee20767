package com.apptimize;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Hands the state changes of its owner to the EventRouter, which sends them to the other app
 * processes, and replays theirs on its owner by action name.
 */
class EventBridge {
    private final Lifecycle owner;
    private final EventRouter router;
    private final String name;
    private final Map<String, Method> methods;
    private final ThreadLocal<Boolean> replaying = new ThreadLocal<>();

    EventBridge(Lifecycle owner, EventRouter router, String name, Map<String, Method> methods) {
        this.owner = owner;
        this.router = router;
        this.name = name;
        this.methods = methods;
        Lifecycle.owners.add(owner);
    }

    /** Records a call, unless it is made by a replay (the other processes made it already). */
    void record(String action, long checksum, Object[] args) {
        if (replaying.get() == null) {
            router.send(name, action, checksum, args);
        }
    }

    /** Replays a call recorded in another process and returns the owner's checksum afterwards. */
    long replay(String action, Object[] args) throws ReflectiveOperationException {
        replaying.set(Boolean.TRUE);
        try {
            methods.get(action).invoke(owner, args);
        } finally {
            replaying.remove();
        }
        return owner.stateChecksum();
    }
}

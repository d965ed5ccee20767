package com.apptimize;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dynamic variables the app has declared, by name (the dashboard is sent them).
 */
class VarRegistry {
    private static final Map<String, List<ApptimizeVar>> vars = new ConcurrentHashMap<String, List<ApptimizeVar>>();
    /** Told of each newly declared variable (ApptimizeSync.register sends the dashboard the variables again). */
    static final VariableStore store = new VariableStore();

    static Map<String, List<ApptimizeVar>> getAll() {
        return vars;
    }

    /**
     * Synchronized so two threads cannot both create the list or add the same declaration; readers
     * of getAll need no lock, as the map and lists are concurrent.
     */
    static synchronized ApptimizeVar register(ApptimizeVar var) {
        List<ApptimizeVar> declared = vars.get(var.name);
        if (declared == null) {
            declared = new CopyOnWriteArrayList<ApptimizeVar>();
            vars.put(var.name, declared);
        }
        // Same name, type and default is a repeat: the first one is returned and the store is not
        // told. A differing type or default is kept beside it.
        for (ApptimizeVar existing : declared) {
            if (existing.type.equals(var.type) && ObjectUtils.equal(existing.defaultValue, var.defaultValue)) {
                return existing;
            }
        }
        declared.add(var);
        store.notifyChanged();
        return var;
    }
}

package com.apptimize;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cohorts the device is in, by the key (cohort URL) conditions look them up under. It is the
 * engine's cohort source and a preprocessor of configs; listeners hear when the cohorts change.
 */
class CohortStore implements CohortSource, Preprocessor {
    private final Map<String, Set<String>> cohorts = new HashMap<String, Set<String>>();
    private final List<CohortListener> listeners = new CopyOnWriteArrayList<CohortListener>();

    void addListener(CohortListener listener) {
        listeners.add(listener);
    }

    Preprocessor getCollector() {
        return this;
    }

    CohortSource getCohortSource() {
        return this;
    }

    synchronized Map<String, Set<String>> getCohorts() {
        // This is a shallow copy, so callers can iterate it without the lock. The inner sets are
        // still the stored ones.
        return new HashMap<String, Set<String>>(cohorts);
    }

    @Override
    public Map<String, Set<String>> current() {
        return getCohorts();
    }

    /** Sets the cohorts found under a key and re-evaluates the experiments if they changed. */
    void setCohorts(String key, Set<String> names) {
        synchronized (this) {
            // names must not be null. An unchanged set returns early, so listeners hear nothing.
            if (names.equals(cohorts.get(key))) {
                return;
            }
            // The set is stored as a copy, so later changes to the caller's set do not reach the
            // store.
            cohorts.put(key, new HashSet<String>(names));
        }
        // Listeners are told outside the lock, so one that reads the cohorts back does not contend
        // for it.
        for (CohortListener listener : listeners) {
            listener.onCohortsChanged();
        }
    }

    /** The cohorts are kept as they were last set, so the config is applied right away. */
    @Override
    public void preprocess(BaseEntity entity, Task next) {
        next.run();
    }
}

package com.apptimize;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app declares a new dynamic variable (VarRegistry calls notifyChanged).
 */
class VariableStore {
    private final List<VariableChangeListener> listeners = new CopyOnWriteArrayList<VariableChangeListener>();

    void addListener(VariableChangeListener listener) {
        listeners.add(listener);
    }

    void notifyChanged() {
        for (VariableChangeListener listener : listeners) {
            listener.onChanged();
        }
    }
}

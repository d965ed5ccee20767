package com.apptimize;

/**
 * Sends the dashboard the app's dynamic variables again when a new one is declared.
 */
class VariableChangeListener {
    final ApptimizeSync sync;

    VariableChangeListener(ApptimizeSync sync, Object unused) {
        this.sync = sync;
    }

    void onChanged() {
        sync.sendVariables();
    }
}

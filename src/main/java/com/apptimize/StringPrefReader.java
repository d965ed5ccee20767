/*
 * Reads one string preference from the settings store and publishes it through a shared
 * AtomicReference, from which the creator reads the value once run has finished.
 */
package com.apptimize;

import android.content.Context;
import android.os.StrictMode;

import java.util.concurrent.atomic.AtomicReference;

class StringPrefReader extends Task {
    final AtomicReference value;
    final SettingsStore store;
    final Context appContext;
    final String key;
    final String defValue;

    StringPrefReader(final SettingsStore store, final AtomicReference value, final Context appContext, final String key, final String defValue) {
        this.value = value;
        this.store = store;
        this.appContext = appContext;
        this.key = key;
        this.defValue = defValue;
    }

    @Override
    public void run() {
        // The StrictMode policy is loosened to allow disk writes for this lookup, and the previous
        // policy is saved so it can be put back.
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        try {
            value.set(store.getPreferences(appContext).getString(key, defValue));
        } finally {
            // Restoring in finally keeps a failing read from leaving the looser policy in place.
            StrictMode.setThreadPolicy(policy);
        }
    }
}

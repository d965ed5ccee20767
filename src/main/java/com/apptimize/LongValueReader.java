/*
 * Run as a task with a store, a context, a key and a default, it opens the store's preferences for
 * that context, reads the long under key (defValue when absent) and sets it into the shared
 * reference for a caller holding that reference.
 */
package com.apptimize;

import android.content.Context;
import android.os.StrictMode;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads a long preference into a reference (run by SettingsStore with its storage open).
 */
class LongValueReader extends Task {
    final AtomicReference value;
    final SettingsStore store;
    final Context appContext;
    final String key;
    final long defValue;

    LongValueReader(final SettingsStore store, final AtomicReference value, final Context appContext, final String key, final long defValue) {
        this.value = value;
        this.store = store;
        this.appContext = appContext;
        this.key = key;
        this.defValue = defValue;
    }

    @Override
    public void run() {
        // Lifts the StrictMode disk-read check on this thread for the read only. The finally
        // restores the prior policy even if getLong throws, for example ClassCastException when
        // the key holds a non-long value.
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            value.set(store.getPreferences(appContext).getLong(key, defValue));
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}

/*
 * Runs a PrefsWriter against the store's SharedPreferences for the app context. The writer reads
 * the current values and records its changes on a single editor, which apply() then commits in the
 * background.
 */
package com.apptimize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

/**
 * Lets a PrefsWriter change the preferences and applies its changes (run by SettingsStore with its storage open).
 */
class PrefsWriterTask extends Task {
    final SettingsStore store;
    final Context appContext;
    final PrefsWriter writer;

    PrefsWriterTask(final SettingsStore store, final Context appContext, final PrefsWriter writer) {
        this.store = store;
        this.appContext = appContext;
        this.writer = writer;
    }

    @Override
    public void run() {
        // Lifts StrictMode's disk-write check for this thread while the preferences load and
        // apply. The finally block restores the earlier policy even if the writer throws.
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        try {
            SharedPreferences preferences = store.getPreferences(appContext);
            SharedPreferences.Editor editor = preferences.edit();
            writer.writePrefs(preferences, editor);
            editor.apply();
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}

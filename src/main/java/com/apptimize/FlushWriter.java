package com.apptimize;

import android.content.SharedPreferences;

/**
 * Writes the preferences to disk now, waiting for any writes still pending.
 */
class FlushWriter implements PrefsWriter {
    final SettingsStore owner;

    FlushWriter(final SettingsStore owner) {
        this.owner = owner;
    }

    @Override
    public void writePrefs(final SharedPreferences sharedPreferences, final SharedPreferences.Editor editor) {
        editor.commit();
    }
}

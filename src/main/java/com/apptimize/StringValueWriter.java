/*
 * Stages one string value under one key in a preferences editor that the caller hands in.
 */
package com.apptimize;

import android.content.SharedPreferences;

/**
 * Writes a string preference.
 */
class StringValueWriter implements PrefsWriter {
    final String key;
    final String value;
    final SettingsStore owner;

    StringValueWriter(final SettingsStore owner, final String key, final String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void writePrefs(final SharedPreferences sharedPreferences, final SharedPreferences.Editor editor) {
        // Only the editor changes here, so nothing is stored until the caller applies or commits
        // it.
        editor.putString(key, value);
    }
}

/*
 * Puts the long under key into the editor it is given. It neither commits nor applies, so the
 * value reaches storage only when the caller saves that editor.
 */
package com.apptimize;

import android.content.SharedPreferences;

/**
 * Writes a long preference.
 */
class LongValueWriter implements PrefsWriter {
    final String key;
    final long value;
    final SettingsStore owner;

    LongValueWriter(final SettingsStore owner, final String key, final long value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void writePrefs(final SharedPreferences sharedPreferences, final SharedPreferences.Editor editor) {
        editor.putLong(key, value);
    }
}

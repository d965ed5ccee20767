/*
 * Stages one fixed boolean under one fixed key into a SharedPreferences editor, as a PrefsWriter
 * built from its owner, key and value.
 */
package com.apptimize;

import android.content.SharedPreferences;

class BooleanValueWriter implements PrefsWriter
{
    final String key;
    final boolean value;
    final SettingsStore owner;

    BooleanValueWriter(final SettingsStore owner, final String key, final boolean value) {
        super();
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void writePrefs(final SharedPreferences sharedPreferences, final SharedPreferences.Editor editor) {
        // This only stages the value: nothing here calls commit or apply, and the
        // SharedPreferences argument is never read.
        editor.putBoolean(key, value);
    }
}

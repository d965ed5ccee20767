package com.apptimize;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands back the stored install id, making and storing a new one when there is none yet.
 */
class InstallIdWriter implements PrefsWriter {
    // the same preference AppUtils reads the install id from
    static final String KEY = "apptimize_install_id";

    final AtomicReference reference;

    InstallIdWriter(final AtomicReference reference) {
        this.reference = reference;
    }

    @Override
    public void writePrefs(final SharedPreferences prefs, final SharedPreferences.Editor editor) {
        String value = prefs.getString(KEY, null);
        // On first use a random UUID is made and put in the editor; it is stored only once the
        // editor is applied.
        if (value == null) {
            value = UUID.randomUUID().toString();
            editor.putString(KEY, value);
        }
        // Hands the id back through the reference, whether it was read or made new.
        reference.set(value);
    }
}

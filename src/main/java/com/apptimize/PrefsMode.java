package com.apptimize;

import android.content.Context;

/**
 * The mode the SDK's shared preferences are opened with.
 */
class PrefsMode {
    // every process of the app sees the others' writes
    static final int PREFERENCES_MODE = Context.MODE_MULTI_PROCESS;
}

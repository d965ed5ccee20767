package com.apptimize;

/**
 * The mode the SDK's shared preferences are opened with.
 */
class StrictFlags {
    // Context.MODE_MULTI_PROCESS: every process of the app sees the others' writes
    static final int PREFERENCES_MODE = 4;
}

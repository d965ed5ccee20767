package com.apptimize;

/**
 * Turns on the thread-ownership checks of the UI dispatchers.
 */
class DebugConfig {
    static boolean checksEnabled;
}

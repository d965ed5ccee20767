package com.apptimize;

/**
 * Build switches of the SDK.
 */
public final class BuildConfig {
    /** Lets DebugLogger write its records (after DebugLogger.enable()). */
    public static boolean DEBUG_LOGGING = false;

    /** The SDK's version. */
    public static final String VERSION_NAME = "1.0.0";
}

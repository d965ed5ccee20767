package com.apptimize;

/**
 * Which optional parts of the SDK can run here.
 */
class Features {
    /** Tracking the views of hooked objects (support fragments) needs the method hooks. */
    static boolean isTrackingEnabled() {
        return MethodHooks.isAvailable();
    }
}

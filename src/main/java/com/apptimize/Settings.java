package com.apptimize;

/**
 * Diagnostic settings: the monitor told about each activity callback ActivityDispatcher runs (off while null),
 * and the SDK's printed notices.
 */
class Settings {
    private static final String TAG = Settings.class.getSimpleName();

    /** Told when an activity callback starts and ends. */
    interface CallbackMonitor {
        void begin(ActivityCallbackBase callback);

        void end();
    }

    /**
     * Volatile so a monitor set on one thread is seen by the others; null turns monitoring off.
     */
    static volatile CallbackMonitor callbackMonitor;

    /** Logs a notice and writes it to the trace sink. */
    static void print(String message) {
        Logger.info(TAG, message);
        Hooks.log(message);
    }
}

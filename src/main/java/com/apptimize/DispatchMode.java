package com.apptimize;

/**
 * How TaskDispatcher.dispatch runs a task: inline on the calling thread (PRIMARY, SECONDARY) or on the
 * main thread, waiting for it (NONE).
 */
public enum DispatchMode {
    PRIMARY,
    SECONDARY,
    /**
     * NONE is the only mode that makes the caller wait for the main thread.
     */
    NONE
}

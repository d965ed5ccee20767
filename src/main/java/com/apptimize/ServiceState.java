package com.apptimize;

/**
 * States of the dashboard connection (ServiceHost).
 */
enum ServiceState {
    /** Not connected and not asked to be. */
    STOPPED,
    /** Asked to connect. */
    PENDING,
    /** Connected. */
    RUNNING,
    /** Dropped: connects again when the reconnect timer fires. */
    WAITING
}

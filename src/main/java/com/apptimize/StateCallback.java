package com.apptimize;

/**
 * Told when the dashboard connection may go on (now, or after a delay).
 */
interface StateCallback {
    void onBecomeActive();

    void scheduleDelayed();
}

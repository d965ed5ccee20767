package com.apptimize;

/**
 * The dashboard connection's restartable delay: once it has passed, the connection's state callback
 * becomes active.
 */
class ReconnectTimer extends Task {
    private final StateCallback callback;
    private final Watchdog watchdog;

    ReconnectTimer(Scheduler scheduler, StateCallback callback) {
        this.callback = callback;
        this.watchdog = scheduler.create(this);
    }

    /** (Re)starts the delay, in seconds. */
    void restart(long seconds) {
        watchdog.schedule(seconds * 1000L);
    }

    @Override
    public void run() {
        callback.onBecomeActive();
    }
}

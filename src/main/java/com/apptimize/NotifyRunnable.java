/*
 * Runs as a Task: when run, it passes the ResponseData it was built with to each listener the
 * manager holds, in the order the listeners collection iterates.
 */
package com.apptimize;

/**
 * Tells a ConfigStateManager's listeners about the result of an evaluation.
 */
class NotifyRunnable extends Task {
    final ConfigStateManager stateManager;
    final ResponseData responseData;

    NotifyRunnable(ConfigStateManager stateManager, ResponseData responseData) {
        this.stateManager = stateManager;
        this.responseData = responseData;
    }

    @Override
    public void run() {
        for (StateListener listener : stateManager.listeners) {
            listener.onStateChanged(responseData);
        }
    }
}

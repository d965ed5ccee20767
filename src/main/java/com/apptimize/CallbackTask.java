/*
 * Wraps a callback owner as a Task; running it only calls the owner's runCallback.
 */
package com.apptimize;

class CallbackTask extends Task {
    final CallbackOwner owner;

    CallbackTask(CallbackOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runCallback();
    }
}

/*
 * Running it hands a DeferredTaskBody built from itself to TaskDispatcher.runNow.
 */
package com.apptimize;

final class DeferredTask extends Task {
    @Override
    public void run() {
        TaskDispatcher.runNow(new DeferredTaskBody(this));
    }
}

package com.apptimize;

/**
 * CustomerUserIdTask's work on the TaskDispatcher: sets the customer user id on the runtime.
 */
final class CustomerIdTaskBody extends Task {
    final CustomerUserIdTask task;

    CustomerIdTaskBody(CustomerUserIdTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (Apptimize.runtime == null) {
            Logger.warn(Apptimize.TAG, "Apptimize is not set up; the customer user id is not set");
            return;
        }
        Apptimize.runtime.setUserIdentifier(task.customerUserId);
    }
}

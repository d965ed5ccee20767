/*
 * Carries a customer user ID; running it posts a CustomerIdTaskBody built from this task to
 * TaskDispatcher.
 */
package com.apptimize;

final class CustomerUserIdTask extends Task {

    final String customerUserId;

    CustomerUserIdTask(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    @Override
    public void run() {
        TaskDispatcher.post(new CustomerIdTaskBody(this));
    }
}

/*
 * Moves listener notification onto the Dispatcher. Running it dispatches a ListenerNotifyTask
 * under the controller's tag, and that task makes the calls.
 */
package com.apptimize;

class ListenerDispatchTask extends Task {

    final ExperimentController controller;

    ListenerDispatchTask(ExperimentController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Dispatcher.dispatch(ExperimentController.TAG, new ListenerNotifyTask(this));
    }
}

/*
 * Calls onUpdate on the controller's experimentListeners, reaching the controller through the
 * dispatching task that created it.
 */
package com.apptimize;

import java.util.Iterator;

class ListenerNotifyTask extends Task {

    final ListenerDispatchTask owner;

    ListenerNotifyTask(ListenerDispatchTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The flag is read once. If it is nonzero, iteration ends after the first listener;
        // otherwise every listener is called in iterator order.
        int flag = BranchFlags.value;

        Iterator<ExperimentListener> iterator = owner.controller.experimentListeners.iterator();

        while(iterator.hasNext()) {
            ExperimentListener listener = iterator.next();
            listener.onUpdate();
            if(flag != 0) {
                break;
            }
        }

    }
}

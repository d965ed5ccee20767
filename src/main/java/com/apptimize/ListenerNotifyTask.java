package com.apptimize;

import java.util.Iterator;

class ListenerNotifyTask extends Task {

    final ListenerDispatchTask owner;

    ListenerNotifyTask(ListenerDispatchTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int flag = BranchFlags.value;

        Iterator iterator2 = owner.controller.experimentListeners.iterator();

        while(iterator2.hasNext()) {
            ExperimentListener listener = (ExperimentListener)iterator2.next();
            listener.onUpdate();
            if(flag != 0) {
                break;
            }
        }

    }
}

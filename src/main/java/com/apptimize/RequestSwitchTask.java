/*
 * Routes a Message by its what code to the router's host: register, unregister, refresh, a session
 * start or stop chosen by arg1, and disable. Other codes go to MessageRouter.superHandleMessage.
 */
package com.apptimize;

import android.os.Message;

class RequestSwitchTask extends Task {
    final MessageRouter owner;
    final Message msg;

    RequestSwitchTask(MessageRouter owner, Message msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public void run() {
        // When this is false, each case ends after its own work. When it is true, control falls
        // through into every later case.
        boolean next = RuntimeFlags.active;
        switch(msg.what){
            case MessageRouter.REGISTER:
                owner.host.handleRegister(msg);
                if(!next) {
                    break;
                }
            case MessageRouter.UNREGISTER:
                owner.host.handleUnregister(msg);
                if(!next) {
                    break;
                }
            case MessageRouter.REFRESH:
                owner.host.refresh();
                if(!next) {
                    break;
                }
            case MessageRouter.SESSION:
                // With no session, the task returns at once, so no later case and not the default
                // runs.
                if(owner.host.session == null) {
                    return;
                }
                // A nonzero arg1 starts the session; with next false, it breaks right after. A
                // zero arg1 skips start and goes straight to stop.
                if(msg.arg1 != 0) {
                    owner.host.session.start();
                    if(!next) {
                        break;
                    }
                }

                owner.host.session.stop();
                if(!next) {
                    break;
                }
            case MessageRouter.DISABLE:
                // The host is marked disabled before Apptimize.disable is called.
                owner.host.disabled = true;
                Apptimize.disable();
                if(!next) {
                    break;
                }
            default:
                MessageRouter.superHandleMessage(owner, msg);
        }

    }
}

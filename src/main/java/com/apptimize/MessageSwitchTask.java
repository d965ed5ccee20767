/*
 * Routes an Android Message by its what code to the matching handler on the owner's host. Codes
 * not listed go to MessageHandler.superHandleMessage.
 */
package com.apptimize;

import android.os.Message;

class MessageSwitchTask extends Task {
    final MessageHandler owner;
    final Message msg;

    MessageSwitchTask(MessageHandler owner, Message msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public void run() {
        // When this is false, each case runs only its own handler. When it is true, no break is
        // taken, and control falls through every later case down to the default.
        boolean next = RuntimeFlags.active;
        switch(msg.what) {
            case MessagingCore.INIT:
                owner.host.handleInit(msg);
                if(!next) {
                    break;
                }
            case MessagingCore.START:
                owner.host.handleStart(msg);
                if(!next) {
                    break;
                }
            case MessagingCore.STOP:
                owner.host.handleStop(msg);
                if(!next) {
                    break;
                }
            case MessagingCore.PAUSE:
                owner.host.handlePause(msg);
                if(!next) {
                    break;
                }
            case MessagingCore.RESUME:
                owner.host.handleResume(msg);
                if(!next) {
                    break;
                }
            case MessagingCore.SHUTDOWN:
                owner.host.shutdown();
                if(!next) {
                    break;
                }
            // Reached for any what code not listed, and also after SHUTDOWN when next is true. For
            // example, STOP with next false runs only handleStop.
            default:
                MessageHandler.superHandleMessage(owner, msg);
        }

    }
}
